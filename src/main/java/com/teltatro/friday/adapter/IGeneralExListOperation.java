package com.teltatro.friday.adapter;

import java.util.List;

/**
 * 확장 리스트 어댑터에서 사용되는 공통 오퍼레이션을 정의.
 */
public interface IGeneralExListOperation<T, P> extends IGeneralListOperation<T> {
    /**
     * 하위 리스트를 모두 초기화.
     * <p>
     * 상위 리스트의 자식에 해당하는 리스트 콜렉션의 초기화를 위함. 초기화 시점은 상위리스트에 따라 다를 수 있으므로 별도
     * 호출 필요.
     */
    void clearChild();

    /**
     * 상위 리스트의 자식에 해당하는 하위 자료 세트 추가
     */
    boolean addChildAll(List<? extends List<P>> _list);

    /**
     * 상위 리스트의 자식에 해당하는 단일 자료 추가
     */
    boolean addChild(List<P> _object);

    /**
     * 현재 보유 중인 하위리스트 항목들에 대한 리스트 추출.
     */
    List<List<P>> childList();

    /**
     * 상위 리스트중 매개변수에 해당하는 위치의 자식에 해당하는 하위리스트 추출하기
     */
    List<P> removeChild(int _index);

}
