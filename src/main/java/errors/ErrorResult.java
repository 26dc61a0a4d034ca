/*
 * Carries one ResultStatus, such as CANCEL, as an error outcome.
 */
package errors;

import types.ResultStatus;

public final class ErrorResult {
    public final ResultStatus status;

    public ErrorResult(ResultStatus status) {
        this.status = status;
    }
}
