package core.common.shared.base.model;

/** Characters translated on one day of the year; kept as Gson JSON in the shared preferences. */
public class CharacterCounter {

    private int usedChars;
    private int day;

    public CharacterCounter(int usedChars, int day) {
        this.usedChars = usedChars;
        this.day = day;
    }

    public int getUsedChars() {
        return usedChars;
    }

    public void setUsedChars(int usedChars) {
        this.usedChars = usedChars;
    }

    public int getDay() {
        return day;
    }
}
