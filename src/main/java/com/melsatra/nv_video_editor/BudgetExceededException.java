package com.melsatra.nv_video_editor;

/**
 * A render step past one of the export's fixed budgets.
 */
public final class BudgetExceededException extends ExportException {
    public BudgetExceededException(String message) {
        super("resource_budget_exceeded", message);
    }
}
