/*
 * Holds the offsets, scale factors, duration (400 by default) and target view that a transition
 * animation needs.
 */
package com.torletec.b.app.widget.activitytransition.core;

import android.view.View;

/**
 * activity切换运动时所需要的参数
 */
public class MoveData {
	public int leftDelta;
	public int topDelta;
	public float widthScale;
	public float heightScale;
	public int duration = 400;
	public View toView;
}
