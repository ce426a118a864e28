/*
 * Declares a face detector that returns its detections as type R.
 */
package com.dravadex;

import java.util.List;

public interface FaceDetectorInterface<R> {
	List<R> detectFaces();
}
