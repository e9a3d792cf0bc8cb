// Stand-in for MPAndroidChart (the app's fork): the description text of a chart (drawn at its bottom right when it has text).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String text = "";
}
