/*
 * Four report states; ReportDialogContent branches on their ordinals 0 to 3, so their order
 * matters.
 */
package app.diagnostics;

public enum ReportStatus {
    None,
    Reporting,
    Reported,
    Failed,
}
