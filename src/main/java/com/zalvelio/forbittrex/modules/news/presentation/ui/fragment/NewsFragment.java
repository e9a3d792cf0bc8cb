package com.zalvelio.forbittrex.modules.news.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;

/**
 * One child of NewsContainerFragment; it is created with an "isHidden" argument.
 */
public class NewsFragment extends ViewFragment {
}
