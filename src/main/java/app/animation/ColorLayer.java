/*
 * Draws a Lottie stroke whose color comes from a keyframe animation, plus an optional color filter
 * set through a value callback. The constructor passes the stroke's cap, join, miter limit,
 * opacity, width and dashes to BaseStrokeContent, then adds the color animation to the owning
 * layer. draw() copies the current color, and the filter if one is set, into the paint before the
 * base class draws.
 */
package app.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.BaseStrokeContent;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

public class ColorLayer extends BaseStrokeContent {
  public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
  @Nullable
  public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter;
  public final BaseLayer layerModel;
  public final String name;
  public final boolean hidden;

  public ColorLayer(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke solidLayer) {
    super(lottieDrawable, layer, solidLayer.getCapType().toPaintCap(), solidLayer.getJoinType().toPaintJoin(),
        solidLayer.getMiterLimit(), solidLayer.getOpacity(), solidLayer.getWidth(),
        solidLayer.getLineDashPattern(), solidLayer.getDashOffset());
    this.layerModel = layer;
    this.name = solidLayer.getName();
    this.hidden = solidLayer.isHidden();

    colorAnimation = solidLayer.getColor().createAnimation();
    // Listening here and adding the animation to the layer lets the layer move its progress and
    // notify this content of each new color.
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }
    // Set before super.draw() so the base class strokes with this frame's color.
    paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());
    if (colorFilter != null) {
      paint.setColorFilter(colorFilter.getValue());
    }
    super.draw(canvas, parentMatrix, parentAlpha);
  }

  @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    super.addValueCallback(property, callback);
    if (property == LottieProperty.STROKE_COLOR) {
      colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
    } else if (property == LottieProperty.COLOR_FILTER) {
      // The old filter animation leaves the layer first, so replacing or clearing the callback
      // leaves at most one filter animation from this class attached.
      if (colorFilter != null) {
        layerModel.removeAnimation(colorFilter);
      }
      if (callback == null) {
        colorFilter = null;
      } else {
        colorFilter = new ValueCallbackKeyframeAnimation(callback);
        colorFilter.addUpdateListener(this);
        layerModel.addAnimation(colorFilter);
      }
    }
  }

  @Override public String getName() {
    return this.name;
  }
}
