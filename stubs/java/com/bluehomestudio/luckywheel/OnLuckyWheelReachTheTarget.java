// Stand-in for the LuckyWheel library's spin-end listener.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {

    void onReachTarget();
}
