/*
 * Adds the liveness screen's controls to the camera fragment: a progress view, a result text, a
 * retry button and a cancel button from the liveness layout. The host activity must implement
 * CaptureListener. Retry calls onRestartRequested and cancel calls onCancelClicked. showProcessing
 * and showResults switch between the progress view and the results with retry, and both need
 * onCreateView to have run first.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvirio.max_face_reco.R;

/**
 * The liveness screen's fragment: it runs the camera, and its retry and cancel buttons call the
 * activity, its CaptureListener.
 */
public class CaptureFragment extends CameraFragment {
    public interface CaptureListener {
        void onCancelClicked();

        void onRestartRequested();
    }

    private View progress;
    private TextView results;
    private View retry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.liveness, container, false);
        progress = view.findViewById(R.id.progress);
        results = view.findViewById(R.id.results);
        retry = view.findViewById(R.id.retry);
        // The cast happens when the view is created, so a host without CaptureListener fails here
        // rather than at a click.
        CaptureListener listener = (CaptureListener) getActivity();
        retry.setOnClickListener(v -> listener.onRestartRequested());
        view.findViewById(R.id.cancel).setOnClickListener(v -> listener.onCancelClicked());
        return view;
    }

    public void showProcessing() {
        progress.setVisibility(View.VISIBLE);
        results.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    /**
     * Shows the string of each result code, one a line, and the retry button.
     */
    public void showResults(int[] codes) {
        StringBuilder text = new StringBuilder();
        for (int code : codes) {
            // Each code is a string resource id, as FaceResultCodes defines them. Example: a
            // single code gives its text plus a newline, which trim removes, leaving one line.
            text.append(getString(code)).append('\n');
        }
        results.setText(text.toString().trim());
        progress.setVisibility(View.GONE);
        results.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
    }
}
