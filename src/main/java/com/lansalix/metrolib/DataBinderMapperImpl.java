/*
 * Connects Android data binding to this module's single layout,
 * bga_baseadapter_item_databinding_dummy. A static SparseIntArray turns its resource id into the
 * internal code 1, and getDataBinder uses that code to create the generated binding after checking
 * the root view's tag. Two nested lookup tables map the other way: getLayoutId turns a tag string
 * back into a resource id, and convertBrIdToString turns a binding variable index into its name.
 * collectDependencies hands the framework the base-adapters mapper, so layouts that are not known
 * here can be resolved there.
 */
package com.lansalix.metrolib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansalix.metrolib.databinding.BgaBaseadapterItemDatabindingDummyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for an unknown key, and 0 is
   * read as "not ours".
   */
  private static final int LAYOUT_BGABASEADAPTERITEMDATABINDINGDUMMY = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lansalix.metrolib.R.layout.bga_baseadapter_item_databinding_dummy, LAYOUT_BGABASEADAPTERITEMDATABINDINGDUMMY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, fails the > 0 test and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BGABASEADAPTERITEMDATABINDINGDUMMY: {
          // Only the exact tag for the layout's first variant (suffix _0) is accepted, and any
          // other tag throws.
          if ("layout/bga_baseadapter_item_databinding_dummy_0".equals(tag)) {
            return new BgaBaseadapterItemDatabindingDummyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bga_baseadapter_item_databinding_dummy is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case matches here, so even a known layout with a tag ends at return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unregistered tag give 0, which matches the "not found" value used by
    // the lookup above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an index that was never put, for example 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Added so that lookups this mapper cannot serve can be passed on to the base-adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0, "_all", is the name for the whole set of variables and is not a single variable.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewHolder");
      sKeys.put(2, "itemEventHandler");
      sKeys.put(3, "model");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/bga_baseadapter_item_databinding_dummy_0", com.lansalix.metrolib.R.layout.bga_baseadapter_item_databinding_dummy);
    }
  }
}
