/*
 * Presents one product for data binding and forwards its user actions to analytics. A product
 * click converts the item's index into a grid row and column, sends a GA product-click hit and
 * then selects the menu. A collect action is reported to GA, and a wishlist toggle is reported to
 * Flurry. pageType (HOME by default) decides which position calculator and which tracking calls
 * are used, and tabName labels TAB events.
 */
package com.teltatro.friday.presenters;

import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroupProduct;
import com.teltatro.friday.d.b.ViewClickListener;
import com.teltatro.friday.d.c.ViewActionListener;
import com.teltatro.friday.d.f.ButtonListener;
import com.teltatro.friday.d.f.DefaultButtonListener;
import com.teltatro.friday.d.f.DefaultEmptyListener;
import com.teltatro.friday.d.f.EmptyListener;
import com.teltatro.friday.fragments.HomeTemplateProductFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.impression.GridPositionCalculator;
import com.teltatro.friday.fragments.helpers.impression.SimpleGridPositionCalculator;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.GaTracker;

public class ProductPresenter extends BaseItem implements ViewClickListener, ViewActionListener {

  /**
   * Decides the position calculator, the tracking calls and the page name used in wishlist events.
   */
  private GAUtil.PageType pageType = GAUtil.PageType.HOME;

  private String tabName = null;

  /**
   * Replaced on every product click according to pageType.
   */
  private ImpressionItemProvider indexCalculator;

  /**
   * Item index supplied through setIndex and turned into a row and column at click time.
   */
  private int index;

  private GetHomeTemplateGroupProduct.Product product;

  private ButtonListener eventTracker = new DefaultButtonListener();

  private EmptyListener analyticsTracker = new DefaultEmptyListener();

  public ProductPresenter(GetHomeTemplateGroupProduct.Product product) {
    setProduct(product);
  }

  private void trackProduct() {
    switch (pageType) {
      case HOME:
        indexCalculator = new GridPositionCalculator();
        break;
      case TAB:
        indexCalculator = new SimpleGridPositionCalculator();
        break;
    }
    // The calculator returns a list with the row at position 0 and the column at position 1.
    int newRow = indexCalculator.getItemPositions(index).get(0);
    int newColumn = indexCalculator.getItemPositions(index).get(1);

    logger.info("tab index: " + HomeTemplateProductFragment.screenTag);
    logger.info("newRow: " + newRow);
    logger.info("newColumn: " + newColumn);
    com.google.android.gms.analytics.ecommerce.Product gaBuilder =
        new com.google.android.gms.analytics.ecommerce.Product();
    // The GA product position holds only the column; the row is sent separately as a string.
    gaBuilder.setPosition(newColumn);
    gaBuilder.setId(getSaleNo());
    gaBuilder.setName(getSaleName());
    // A missing or non-numeric sale price leaves the price off the hit.
    try {
      gaBuilder.setPrice(Double.parseDouble(getPrice()));
    } catch (NullPointerException | NumberFormatException e) {
      logger.info("no sale price: " + getPrice());
    }
    switch (pageType) {
      case HOME:
        GaTracker.trackMainProductClick(Integer.toString(newRow), Integer.toString(newColumn),
            gaBuilder);
        break;
      // TAB hits also carry screenTag, the group index set when a template group was clicked.
      case TAB:
        GaTracker.trackTabProductClick(HomeTemplateProductFragment.screenTag, Integer.toString(newRow),
            Integer.toString(newColumn), gaBuilder);
        break;
    }
  }

  public String getBrandName() {
    return product.getBrandName();
  }

  public String getSaleNo() {
    return product.getSaleNo();
  }

  public String getPrice() {
    return product.getSalePrice();
  }

  public String getImageUrl() {
    return product.getImage();
  }

  public String getSaleName() {
    return product.getSaleName();
  }

  public String getOriginalPrice() {
    return product.getProposePrice();
  }

  public boolean isCollected() {
    return product.isCollected();
  }

  /**
   * Tracking runs before navigation, so the hit is sent even if the screen changes.
   */
  public void onProductClick(View view) {
    trackProduct();
    MainController.getInstance().selectMenuFourth();
  }

  @Override
  public void onViewAction(View view, Object... params) {
    switch (pageType) {
      case HOME:
        GAUtil.trackHomeCollection(product.getSaleNo());
        break;
      case TAB:
        GAUtil.trackTabCollection(tabName, product.getSaleNo());
        break;

    }
  }

  public void setProduct(GetHomeTemplateGroupProduct.Product product) {
    this.product = product;
  }

  public void setAnalyticsTracker(EmptyListener analyticsTracker) {
    // A null argument keeps the current tracker, which starts out as a DefaultEmptyListener.
    this.analyticsTracker = analyticsTracker == null ? this.analyticsTracker : analyticsTracker;
  }

  public void setPageType(GAUtil.PageType pageType) {
    this.pageType = pageType;
  }

  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  public void onCartClick(View view) {
    MainController.getInstance().selectMenuFourth();
  }

  @Override
  public void onViewClick(View view, Object... params) {
    // params[0] must be a Boolean holding the new collected state; the cast unboxes it, so a
    // missing or non-Boolean value throws.
    boolean collected = (boolean) params[0];
    String pageName;
    // HOME uses the localized home label as the page name, and any other page type uses tabName.
    if (pageType == GAUtil.PageType.HOME)
      pageName = FridayApplication.getAppResources().getString(R.string.custom_text_home);
    else pageName = tabName;

    if (collected)
      FlurryUtil.logAddedToWishlist(pageName, product);
    else FlurryUtil.logRemoveFromWishlist(pageName, product);

  }

  /**
   * Must be set before a click, because trackProduct converts this index into the row and column.
   */
  public void setIndex(int index) {
    this.index = index;
  }
}
