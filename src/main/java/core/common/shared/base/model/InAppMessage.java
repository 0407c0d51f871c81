package core.common.shared.base.model;

/** A message from the remote config, shown in a dialog with an optional image and button. */
public class InAppMessage {

    private final boolean enabled;
    private final String message;
    private final String buttonLabel;
    private final String link;
    private final String imageUrl;

    public InAppMessage(boolean enabled, String message, String buttonLabel, String link, String imageUrl) {
        this.enabled = enabled;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.link = link;
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
