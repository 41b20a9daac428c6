// Stand-in for android.databinding.DataBinderMapperImpl, which the Android build normally generates
// (DataBindingUtil creates it): it merges the app's mapper, com.teltatro.friday.DataBinderMapperImpl.
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.teltatro.friday.DataBinderMapperImpl());
    }
}
