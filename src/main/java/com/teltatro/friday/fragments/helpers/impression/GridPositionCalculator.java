package com.teltatro.friday.fragments.helpers.impression;

import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 그리드 뷰에서의 스크롤 임프레션을 위한 위치 계산
 *
 */
public class GridPositionCalculator extends ImpressionItemProvider {


	/* 그리드 뷰에서 반복해서 사용될 행과 열 번호를 받아 스크롤 할 때마다 적당한 idx 값을 설정 */
	private List<Integer> buildRowColumnList(int adapterIndex, int row) {
		// The row argument is already wrapped into 1..12, and the pair is then shifted by 7 rows
		// for each full block of 12 items.
		List<Integer> rowColumn = getRowColumnPair(row);
		int normalizationRow = rowColumn.get(0);
		int normalizationColumn = rowColumn.get(1);
		int divider = adapterIndex / 12;
		logger.debug("normalization row: " + normalizationRow
				+ " normalization column: " + normalizationColumn);
		// At exact multiples above 12 the row becomes divider * 7. For example index 24 gives
		// divider 2 and row 14.
		if (adapterIndex > 12 && adapterIndex % 12 == 0) {
			int refRow = divider * 7;
			rowColumn.clear();
			rowColumn.add(refRow);
			rowColumn.add(normalizationColumn);
			logger.debug("newRow: " + refRow
					+ " newColumn: " + normalizationColumn);
		} else if (adapterIndex > 12 && divider >= 1) {
			// Index 14 wraps to 2, whose pair is row 2, column 1. Adding 1 * 7 gives row 9.
			int refRow = normalizationRow + divider * 7;
			rowColumn.clear();
			rowColumn.add(refRow);
			logger.debug("newRow: " + refRow
					+ " newColumn: " + normalizationColumn);
			rowColumn.add(normalizationColumn);
		} else {
			// Index 12 or less keeps the pair as computed. This extra add leaves the list with
			// three entries, but callers read only the first two.
			rowColumn.add(normalizationColumn);
		}
		return rowColumn;
	}

	/* 12 다음의 아이템 위치를 정규화된 위치 값으로 래핑, 12의 배수는 12로, 13 이상이면 나머지
	* row 값은 1 행렬이 중첩, 12까지 일 때는 그대로 사용
	* */
	private int wrapIndexToRow(int adapterIndex) {
		int row = adapterIndex;
		// For example 24 wraps to 12 and 13 wraps to 1. Indexes under 12 pass through unchanged,
		// so 0 reaches getRowColumnPair and throws.
		if (adapterIndex >= 12) {
			int mod = adapterIndex % 12;
			if (mod == 0) {
				row = 12;
			} else if (mod > 0 && mod < 12){
				row = mod;
			} else {
				row	= 0;
			}
		}
		return row;
	}

	/* 입력된 위치 값에 대한 row, column 값을 리턴 */
	private List<Integer> getRowColumnPair(int adapterIndex) {
		List<Integer> rowColumn = new ArrayList<>();
		// Positions are 1-based here, and anything under 1 is rejected.
		if (adapterIndex < 1) {
			throw new IllegalArgumentException();
		} else if (adapterIndex == 1) {
			rowColumn.add(1);
			rowColumn.add(1);
		} else if (adapterIndex < 6) {
			int divider = adapterIndex / 2 + 1;
			if (adapterIndex % 2 == 0) {
				rowColumn.add(divider);
				rowColumn.add(1);
			} else {
				rowColumn.add(divider);
				rowColumn.add(2);
			}
		} else if (adapterIndex == 6) {
			rowColumn.add(4);
			rowColumn.add(1);
		} else if (adapterIndex > 6 && adapterIndex <= 12) {
			int divider = adapterIndex / 2;
			if (adapterIndex % 2 == 0) {
				rowColumn.add(divider + 1);
				rowColumn.add(2);
			} else {
				rowColumn.add(divider + 2);
				rowColumn.add(1);
			}
		}
		return rowColumn;
	}

	@Override
	public List<Integer> getItemPositions(int index) {
		int idx = wrapIndexToRow(index);
		return buildRowColumnList(index, idx);
	}


}
