/*
 * A wheel picker that draws a list of strings centred on the selected one, shrinking and fading
 * each item with its distance from the middle. Dragging never moves selectedIndex. Instead the
 * list is rotated (first item to the end, or last item to the front), and dragOffset holds the
 * leftover pixel shift, so the wheel wraps without end. On release, a Timer task posts a message
 * to handler every 10 ms until it is cancelled. A new press, or detaching from the window, stops
 * that task. setData should run before drawing, because drawing reads items.get(selectedIndex).
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
  public interface OnSelectListener {
    void onSelect(String text);
  }

  private OnSelectListener onSelectListener;
  private List<String> items;
  private int selectedIndex;
  /**
   * Placeholders only; onMeasure replaces both text sizes from the view height.
   */
  private float maxTextSize = 80;
  private float minTextSize = 40;
  private float maxAlpha = 255;
  private float minAlpha = 120;
  private int viewWidth;
  private int viewHeight;

  /**
   * The alpha byte of this colour is zero, but drawItems and drawItem set the alpha before every
   * drawText call.
   */
  private int textColor = 0x333333;

  private Paint paint;
  private float lastY;
  /**
   * Pixel shift of the centre row. handleMove keeps it within half of the row spacing,
   * minTextSize*2.8.
   */
  float dragOffset = 0;

  /**
   * A cancelled Timer cannot schedule again, so it is nulled on detach and recreated in handleUp.
   */
  private Timer timer;
  SmoothScrollTask smoothTask;

  public PickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PickerView(Context context) {
    super(context);
    init();
  }

  public void setOnSelectListener(OnSelectListener listener) {
    onSelectListener = listener;
  }

  final void notifySelected() {
    if (onSelectListener != null) {
      onSelectListener.onSelect(items.get(selectedIndex));
    }
  }

  public void setData(List<String> items) {
    this.items = items;
    // Keeps the caller's list itself, so later rotations reorder that list. With 5 items the
    // selection starts at index 2. An empty list gives index 0, which cannot be drawn.
    selectedIndex = items.size() / 2;

    invalidate();
  }

  /**
   * Rotates the list so the requested item lands on the middle index. For example, in [a,b,c,d,e],
   * selecting 4 gives move=-2: two first-to-end moves produce [c,d,e,a,b], with e now at index 2.
   */
  public void setSelected(int selected) {
    selectedIndex = selected;
    int move = items.size() / 2 - selectedIndex;
    if (move < 0) {
      for (int i = 0; i < -move; i++) {
        moveFirstToEnd();
        selectedIndex--;
      }
    } else if (move > 0) {
      for (int i = 0; i < move; i++) {
        moveLastToFront();
        selectedIndex++;
      }
    }

    invalidate();
  }

  /**
   * Selects the first item equal to the given string. If nothing matches, the selection is
   * unchanged.
   */
  public void setSelected(String selected) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(selected)) {
        setSelected(i);
        break;
      }
    }
  }

  private void moveFirstToEnd() {
    String f = items.get(0);
    items.remove(0);

    items.add(f);
  }

  private void moveLastToFront() {
    String l = items.get(items.size() - 1);

    items.remove(items.size() - 1);
    items.add(0, l);
  }

  /**
   * Drawing is skipped until the first measure has set the sizes.
   */
  private boolean measured = false;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();

    // For example, a height of 300 gives a maximum text size of 60, a minimum of 20 and a row
    // spacing of 56.
    maxTextSize = viewHeight / 5.0f;
    minTextSize = maxTextSize / 3f;
    measured = true;
    invalidate();
  }

  private void init() {
    timer = new Timer();
    items = new ArrayList<>();

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(textColor);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resume a settle that was interrupted by detaching.
    if (Math.abs(dragOffset) >= 0.0001) {
      // handleUp does not read its event, so passing null is allowed.
      handleUp(null);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    smoothTask = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (measured) {
      drawItems(canvas);
    }
  }

  private void drawItems(Canvas canvas) {
    // The scale is 1-(d/(h/4))^2, clamped at 0. With h=300 and dragOffset=0, the centre row is
    // drawn at 60 px with alpha 255. The first neighbour (d=56) gets scale ≈0.44 and a size of
    // ≈37.7. The second (d=112) gets scale 0 and the minimum size of 20.
    float radio = calculateScale(viewHeight / 4f, dragOffset);

    float size = (maxTextSize - minTextSize) * radio + minTextSize;
    paint.setTextSize(size);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * radio + minAlpha));
    float x = (float) (viewWidth / 2.0);
    float y = (float) (viewHeight / 2.0 + dragOffset);
    Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
    // top is negative, so subtracting the midpoint of top and bottom centres the glyphs on y.
    float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    canvas.drawText(items.get(selectedIndex), x, baseline, paint);

    // Every item above and below the selection is drawn, including rows beyond the view's edges.
    for (int i = 1; (selectedIndex - i) >= 0; i++) {
      drawItem(canvas, i, -1);
    }

    for (int i = 1; (selectedIndex + i) < items.size(); i++) {
      drawItem(canvas, i, 1);
    }
  }

  private void drawItem(Canvas canvas, int offset, int dir) {
    // Dragging down (dragOffset > 0) brings rows above (dir=-1) closer to the centre and pushes
    // rows below further away.
    float d = minTextSize * 2.8f * offset + dir * dragOffset;
    float radio = calculateScale(viewHeight / 4f, d);
    float size = (maxTextSize - minTextSize) * radio + minTextSize;
    paint.setTextSize(size);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * radio + minAlpha));
    float y = (float) (viewHeight / 2.0 + d * dir);

    Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
    float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    canvas.drawText(items.get(selectedIndex + dir * offset), (float) (viewWidth / 2.0),
            baseline, paint);
  }

  private float calculateScale(float size, float x) {
    float f = (float) (1.0 - Math.pow(x / size, 2));
    f = (f < 0) ? 0 : f;

    return f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        handleDown(event);
        break;

      case MotionEvent.ACTION_UP:
        handleUp(event);
        break;

      case MotionEvent.ACTION_MOVE:
        handleMove(event);
        break;
    }

    // Always returning true keeps the MOVE and UP events coming to this view.
    return true;
  }

  private void handleDown(MotionEvent event) {
    // Pressing during a settle stops it, so the finger takes over from the current dragOffset.
    if (smoothTask != null) {
      smoothTask.cancel();
      smoothTask = null;
    }

    lastY = event.getY();
  }

  private void handleMove(MotionEvent event) {
    dragOffset += (event.getY() - lastY);

    // With a spacing of 56, the threshold is 28. If dragOffset reaches 30, the last item moves to
    // the front and dragOffset becomes -26. At most one rotation happens per move event.
    if (dragOffset > (minTextSize * 2.8f / 2)) {
      moveLastToFront();
      dragOffset -= minTextSize * 2.8f;
    } else if (dragOffset < -(minTextSize * 2.8f / 2)) {
      moveFirstToEnd();
      dragOffset += minTextSize * 2.8f;
    }

    lastY = event.getY();
    invalidate();
  }

  private void handleUp(MotionEvent event) {
    // Offsets too small to animate are snapped straight to 0.
    if (Math.abs(dragOffset) < 0.0001) {
      dragOffset = 0;
    } else {
      if (smoothTask != null) {
        smoothTask.cancel();
        smoothTask = null;
      }

      // Any earlier settle task is cancelled so only one runs. The new task fires immediately and
      // then every 10 ms.
      smoothTask = new SmoothScrollTask(handler);
      if (timer == null) {
        timer = new Timer();
      }
      timer.schedule(smoothTask, 0, 10);
    }
  }

  Handler handler = new PickerFlingHandler(this);

  class SmoothScrollTask extends TimerTask {

    Handler handler;

    public SmoothScrollTask(Handler handler) {
      this.handler = handler;
    }

    @Override
    public void run() {
      // Each tick only posts an empty message, leaving the work to the handler rather than the
      // timer thread.
      handler.sendMessage(handler.obtainMessage());
    }
  }
}
