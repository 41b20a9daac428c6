package com.teltatro.friday.bean;

import com.teltatro.friday.beans.custombeans.GetPointData;

/**
 * Whether the point event icon and alert are shown: the main version's GetPointData.
 */
public class PointStatus extends GetPointData {

	/**
	 * Adds no state; it only gives GetPointData a name in this package.
	 */
	private static final long serialVersionUID = 1L;
}
