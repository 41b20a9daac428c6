/*
 * Maps a zero-based product index to a two-column grid cell: row index/2+1, with column 1 for even
 * and 2 for odd; index 5 gives row 3, column 2, and negative indexes throw.
 */
package com.teltatro.friday.fragments.helpers.impression;

import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 그리드 뷰에서의 스크롤 임프레션을 위한 위치 계산
 *
 */
public class SimpleGridPositionCalculator extends ImpressionItemProvider {

	@Override
	public List<Integer> getItemPositions(int index) {
		if (index < 0)
			throw new IllegalArgumentException();
		int divider = index / 2;
		List<Integer> rowColumn = new ArrayList<>();
		rowColumn.add(0, divider + 1);
		if (index % 2 == 0) {
			rowColumn.add(1, 1);
		} else {
			rowColumn.add(1, 2);
		}
		return rowColumn;
	}
}
