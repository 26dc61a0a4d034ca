/*
 * Wraps FaceDetector with ids that carry from frame to frame. faces and faceIds are parallel lists
 * for the last frame, and each new face takes the id of an overlapping face from that frame or a
 * fresh number. After stop, track reports no faces, which also empties the ids. reset resumes
 * detection and forgets the last frame, but nextId keeps counting, so ids are not reused.
 */
package tracking;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import detector.FaceDetector;

/**
 * Gives each face an id that it keeps while its bounds overlap its bounds in the frame before;
 * faceIds holds the ids of the faces in the current frame.
 */
public final class FaceTracker {
    public final List<Integer> faceIds = new ArrayList<>();
    private final List<Rect> faces = new ArrayList<>();
    private int nextId;
    private boolean stopped;

    public List<Rect> track(byte[] frame, int width, int height) {
        List<Rect> found = stopped ? new ArrayList<>() : FaceDetector.detect(frame, width, height);
        List<Integer> ids = new ArrayList<>();
        for (Rect face : found) {
            Integer id = null;
            // Every previous face is checked, and when several overlap, the last one's id wins.
            for (int i = 0; i < faces.size(); i++) {
                if (Rect.intersects(face, faces.get(i))) {
                    id = faceIds.get(i);
                }
            }
            // Example: the last frame had id 0 at (0,0,100,100); a face at (50,50,150,150)
            // overlaps it and keeps 0, while one at (300,300,400,400) takes nextId.
            ids.add(id != null ? id : nextId++);
        }
        // Both lists are replaced together, so index i of faceIds still belongs to faces.get(i).
        faceIds.clear();
        faceIds.addAll(ids);
        faces.clear();
        faces.addAll(found);
        return found;
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
        faceIds.clear();
        faces.clear();
    }
}
