package com.teltatro.friday.adapter;

import java.util.List;

/**
 * 리스트 어댑터에서 사용되는 공통 오퍼레이션을 정의.
 */
public interface IGeneralListOperation<T> {
    /**
     * 보유 중인 모든 항목을 초기화.
     */
    void clear();

    /**
     * 자료 세트 추가
     */
    boolean addAll(List<? extends T> _list);

    /**
     * 단일 자료 추가
     */
    boolean add(T _object);

    /**
     * 현재 보유중인 항목에 대한 리스트 추출.
     */
    List<T> list();

    /**
     * 매개변수에 해당하는 위치의 항목 추출하기
     */
    T remove(int _index);

}
