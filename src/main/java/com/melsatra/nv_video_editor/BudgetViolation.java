package com.melsatra.nv_video_editor;

/**
 * A resource budget broken at one instant of a plan: its code, the first clip past the limit and
 * the budget's rank among those broken together.
 */
public final class BudgetViolation {
    public final String code;
    public final Clip clip;
    public final int rank;

    public BudgetViolation(String code, Clip clip, int rank) {
        this.code = code;
        this.clip = clip;
        this.rank = rank;
    }
}
