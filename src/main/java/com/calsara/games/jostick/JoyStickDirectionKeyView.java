/*
 * Turns touches on a directional pad into key press and release events. Each touch point is tested
 * against eight polygon areas to get an area code. On down, on a move into another area, and on up
 * or cancel, onTouchEvent updates the pad image, reports the raw code to onRawAreaCallback, and
 * sends the mapped keys through dispatchTouchState to onTouchCallback. currentState carries the
 * pressed area between events, so a change or release can be sent for it.
 */
package com.calsara.games.jostick;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calsara2.msaet.R;

import java.util.ArrayList;

import com.blankj.utilcode.util.SizeUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import tasks.DirectionKeyPostTask;

/**
 * <p>方向键组件</p>
 */
public final class JoyStickDirectionKeyView extends ConstraintLayout {
    /**
     * 上、左、下、右四个方向依次对应的按键值
     */
    public int[] eventArray = new int[4];
    /**
     * Receives (view, first key, second key, state) from dispatchTouchState. The second key is 0
     * for a single direction, and state is 0 for press and 1 for release.
     */
    public Function4<? super View, ? super Integer, ? super Integer, ? super Integer, Unit> onTouchCallback;
    /**
     * Receives (view, area code, state) with the raw area code before key mapping, including 0
     * when the touch is in no area.
     */
    public Function3<? super View, ? super Integer, ? super Integer, Unit> onRawAreaCallback;
    /**
     * When false, the four corner polygons are not tested, so a touch there yields area code 0 and
     * sends no key.
     */
    public boolean needCorner = true;
    /**
     * Uses the even-odd ray rule: for each edge from vertex j to vertex i that straddles the
     * point's y, it finds where the edge crosses that y and toggles the result if the crossing
     * lies left of the point. For the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the
     * two vertical edges straddle y=5, and only the crossing at x=0 is left of 5, so one toggle
     * gives true. An empty polygon runs no iterations and gives false.
     */
    public static boolean isPointInPolygon(PointF point, ArrayList<PointF> polygon) {
        Log.d("test", "isPointInPolygon: " + polygon);
        boolean result = false;
        int j = polygon.size() - 1;
        for (int i = 0; i < polygon.size(); j = i++) {
            if ((polygon.get(i).y < point.y && polygon.get(j).y >= point.y)
                    || (polygon.get(j).y < point.y && polygon.get(i).y >= point.y)) {
                // The straddle test above makes the two y values differ, so this division never
                // divides by zero.
                if ((polygon.get(i).x + (point.y - polygon.get(i).y) / (polygon.get(j).y - polygon.get(i).y) * (polygon.get(j).x - polygon.get(i).x)) < point.x) {
                    result = !result;
                }
            }
        }
        return result;
    }

    public static void addPoint(ArrayList<PointF> polygon, float x, float y) {
        polygon.add(new PointF(x, y));
    }

    /**
     * The eight touch areas start empty and match no point until vertices are added, for example
     * with addPoint.
     */
    public final ArrayList<PointF> topLeftArea = new ArrayList<>();
    public final ArrayList<PointF> topArea = new ArrayList<>();
    public final ArrayList<PointF> topRightArea = new ArrayList<>();
    public final ArrayList<PointF> rightArea = new ArrayList<>();
    public final ArrayList<PointF> bottomRightArea = new ArrayList<>();
    public final ArrayList<PointF> bottomArea = new ArrayList<>();
    public final ArrayList<PointF> bottomLeftArea = new ArrayList<>();
    public final ArrayList<PointF> leftArea = new ArrayList<>();
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    /**
     * Area code of the area last pressed; -1 before the first touch.
     */
    public int currentState = -1;
    public final int[] getEventArray() {
        return eventArray;
    }

    public final Function4<View, Integer, Integer, Integer, Unit> getOnTouchCallback() {
        return (Function4<View, Integer, Integer, Integer, Unit>) onTouchCallback;
    }

    public final void setOnTouchCallback(Function4<? super View, ? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        onTouchCallback = callback;
    }

    public final Function3<View, Integer, Integer, Unit> getOnRawAreaCallback() {
        return (Function3<View, Integer, Integer, Unit>) onRawAreaCallback;
    }

    public final void setOnRawAreaCallback(Function3<? super View, ? super Integer, ? super Integer, Unit> callback) {
        onRawAreaCallback = callback;
    }

    public final void setEventArray(int[] array) {
        eventArray = array;
    }

    public final boolean getNeedCorner() {
        return needCorner;
    }

    public final void setNeedCorner(boolean need) {
        needCorner = need;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // Area codes are bit sums: up 2, right 4, down 8, left 16, and each corner is the sum of
        // its two sides, e.g. up-left 18 = 2 + 16; 0 means no area. Edge areas are tested before
        // corners, so a point inside both gets the edge code.
        PointF touchPoint = new PointF(event.getX(), event.getY());
        Log.d("test", "onTouchEvent: " + event.getAction() + "  " + touchPoint.x + "  " + touchPoint.y);
        int dx = 0;
        if (isPointInPolygon(touchPoint, topArea)) {
            dx = 2;
        } else if (isPointInPolygon(touchPoint, rightArea)) {
            dx = 4;
        } else if (isPointInPolygon(touchPoint, bottomArea)) {
            dx = 8;
        } else if (isPointInPolygon(touchPoint, leftArea)) {
            dx = 16;
        } else if (needCorner && isPointInPolygon(touchPoint, topLeftArea)) {
            dx = 18;
        } else if (needCorner && isPointInPolygon(touchPoint, bottomLeftArea)) {
            dx = 24;
        } else if (needCorner && isPointInPolygon(touchPoint, bottomRightArea)) {
            dx = 12;
        } else if (needCorner && isPointInPolygon(touchPoint, topRightArea)) {
            dx = 6;
        }
        Log.d("test", "onTouchEvent areaState: " + dx + " ");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateDirectionIcon(dx);
                currentState = dx;
                if (onRawAreaCallback != null) {
                    onRawAreaCallback.invoke(this, dx, 0);
                }
                dispatchTouchState(currentState, 0);
                break;
            // On a move across areas, the old area is released before the new one is pressed, and
            // a move within the same area sends nothing. Moving from up (2) to up-right (6) sends
            // a release of eventArray[0], then a press of eventArray[3] and eventArray[0].
            case MotionEvent.ACTION_MOVE:
                if (dx != currentState) {
                    updateDirectionIcon(dx);
                    if (onRawAreaCallback != null) {
                        onRawAreaCallback.invoke(this, currentState, 1);
                    }
                    dispatchTouchState(currentState, 1);
                    currentState = dx;
                    if (onRawAreaCallback != null) {
                        onRawAreaCallback.invoke(this, dx, 0);
                    }
                    dispatchTouchState(currentState, 0);
                }
                break;
            // The release goes to the last pressed area, and the icon returns to its neutral
            // image.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onRawAreaCallback != null) {
                    onRawAreaCallback.invoke(this, currentState, 1);
                }
                dispatchTouchState(currentState, 1);
                updateDirectionIcon(0);
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture's move and up events.
        return true;
    }

    /**
     * Reads the direction bits of an area code, checking the two-bit diagonal cases first so that
     * 6 shows the right-top image rather than the top one. A value with none of the bits 2, 4, 8
     * or 16 shows the normal image.
     */
    public final void updateDirectionIcon(int dx) {
        boolean isDirectionUp = (dx & 2) != 0;
        boolean isDirectionRight = (dx & 4) != 0;
        boolean isDirectionDown = (dx & 8) != 0;
        boolean isDirectionLeft = (dx & 16) != 0;
        if (isDirectionUp && isDirectionRight) {
            directionImage.setImageResource(R.mipmap.icon_direction_right_top);
        } else if (isDirectionUp && isDirectionLeft) {
            directionImage.setImageResource(R.mipmap.icon_direction_left_top);
        } else if (isDirectionRight && isDirectionDown) {
            directionImage.setImageResource(R.mipmap.icon_direction_right_bottom);
        } else if (isDirectionLeft && isDirectionDown) {
            directionImage.setImageResource(R.mipmap.icon_direction_left_bottom);
        } else if (isDirectionUp) {
            directionImage.setImageResource(R.mipmap.icon_direction_top);
        } else if (isDirectionRight) {
            directionImage.setImageResource(R.mipmap.icon_direction_right);
        } else if (isDirectionDown) {
            directionImage.setImageResource(R.mipmap.icon_direction_bottom);
        } else if (isDirectionLeft) {
            directionImage.setImageResource(R.mipmap.icon_direction_left);
        } else {
            directionImage.setImageResource(R.mipmap.icon_direction_normal);
        }
    }

    /**
     * Maps an area code to keys through eventArray, whose slots are up 0, left 1, down 2, right 3.
     * Corners pass the horizontal key first, e.g. 24 sends eventArray[1] then eventArray[2]. Any
     * code outside the eight listed, such as 0 or -1, sends nothing, and so does a null callback.
     */
    public final void dispatchTouchState(int dx, int state) {
        Function4 callback;
        switch (dx) {
            case 2: // up
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[0], 0, state);
                break;
            case 4: // right
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[3], 0, state);
                break;
            case 8: // down
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[2], 0, state);
                break;
            case 16: // left
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[1], 0, state);
                break;
            case 18: // up-left
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[1], eventArray[0], state);
                break;
            case 24: // left-bottom
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[1], eventArray[2], state);
                break;
            case 12: // bottom-right
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[3], eventArray[2], state);
                break;
            case 6: // right-top
                if ((callback = onTouchCallback) == null) return;
                callback.invoke(this, eventArray[3], eventArray[0], state);
                break;
            default:
                // 对于其他情况，不执行任何操作
                break;
        }
    }

    public static final int ZERO = 0;
    /**
     * 定义了一个方向图标视图
     */
    public ImageView directionImage;

    /**
     * 构造函数
     */
    public JoyStickDirectionKeyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        View.inflate(context, R.layout.view_joystick_direction_key, this);
        View view = findViewById(R.id.img_direction);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        directionImage = (ImageView) view;
        // The task gets the 150dp size in pixels and this view, and View.post runs it later on the
        // UI thread rather than during construction.
        final int dp150px = SizeUtils.dp2px(150.0F);
        directionImage.post(new DirectionKeyPostTask(dp150px, this));
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }
}
