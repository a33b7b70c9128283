/*
 * Receives a ResultData reply under the request key it answers.
 */
package ui.callback;

import data.ResultData;

public interface ResultCallback {
    void onResult(String requestKey, ResultData result);
}
