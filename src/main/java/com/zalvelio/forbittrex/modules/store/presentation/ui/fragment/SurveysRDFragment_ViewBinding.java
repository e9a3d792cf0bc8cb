/*
 * Binds the three SurveysRDFragment views in the same way. mLoadingView is found with
 * findRequiredView, with no cast, because its field is a plain View. unbind nulls all three
 * fields, which is why hideLoading checks mLoadingView for null. As with the store binding, a
 * second unbind throws.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.profittrading.forhuobi.R;

public class SurveysRDFragment_ViewBinding implements Unbinder {
  private SurveysRDFragment target;

  public SurveysRDFragment_ViewBinding(SurveysRDFragment target, View source) {
    this.target = target;

    target.mSurveyWebView = Utils.findRequiredViewAsType(source, R.id.surveyWebView, "field 'mSurveyWebView'", CustomWebView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SurveysRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurveyWebView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
