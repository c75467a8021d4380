/*
 * Serves two roles from one constructor: built directly, it is the mapper other code asks, and as
 * the implicit super call it also runs for every subclass. The exact-class test tells these apart,
 * so only a plain instance fills mMappers. Each lookup scans that list in insertion order and
 * stops at the first answer. When two mappers know the same layout id, tag or BR id, the one added
 * earlier wins.
 */
package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mapper DataBindingUtil (library 1.3.1) builds with new DataBinderMapper(). Built as itself,
 * it gathers fr.norralio.app.DataBinderMapperImpl and, recursively, the mappers each one lists in
 * collectDependencies (each class once), and asks them in that order: the first binding, layout id
 * or name found is the answer. As the base of those mappers it knows nothing: null, 0 or empty.
 */
public class DataBinderMapper {

    /**
     * The app's minSdkVersion; ViewDataBinding reads it to keep bindings in a view tag id (14+).
     */
    static final int TARGET_MIN_SDK = 16;

    /**
     * Mappers in the order addMapper met them. The list stays empty in every subclass, which is
     * why the base lookups return null or 0 there.
     */
    private final List<DataBinderMapper> mMappers = new ArrayList<>();

    public DataBinderMapper() {
        // Without this test, building the app mapper would run this constructor again, which would
        // build another app mapper, and so on until the stack overflows.
        if (getClass() == DataBinderMapper.class) {
            addMapper(new fr.norralio.app.DataBinderMapperImpl());
        }
    }

    /**
     * Depth-first: a mapper is added before its dependencies, and a class already present is
     * skipped before recursing, which also ends cycles. If A lists B and B lists A, the second
     * visit to A returns at once.
     */
    private void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper known : mMappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
