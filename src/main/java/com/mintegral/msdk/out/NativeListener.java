package com.mintegral.msdk.out;

public class NativeListener {

    // Told the position of the frame a rolling view has flipped to.
    public interface FilpListener {
        /**
         * position is zero-based, matching the frame's index in setData.
         */
        void filpEvent(int position);
    }
}
