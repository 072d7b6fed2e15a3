package app.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.d0_2;
import com.airbnb.lottie.i0_2;

/**
 * Solid-color layer: draws through the inherited draw with the animated color, plus an optional
 * color filter supplied by a caller.
 */
public class ColorLayer extends a {
  public final e0.a<Integer, Integer> colorAnimation;
  @Nullable
  public e0.a<ColorFilter, ColorFilter> colorFilter;
  public final j0.b layerModel;
  public final String name;
  public final boolean hidden;

  /**
   * The color animation is hooked to this layer and to the layer model here, so it is in place
   * before the first draw.
   */
  public ColorLayer(d0_2 lottieDrawable, j0.b layer, i0.r_2 solidLayer) {
    super(lottieDrawable, layer, solidLayer.b().a(), solidLayer.e().a(),
        solidLayer.g(), solidLayer.i(), solidLayer.j(),
        solidLayer.f(), solidLayer.d());
    this.layerModel = layer;
    this.name = solidLayer.h();
    this.hidden = solidLayer.k();

    colorAnimation = solidLayer.c().a();
    colorAnimation.a(this);
    layer.i(colorAnimation);
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // A hidden layer returns before the parent draw, so nothing of it is drawn.
    if (hidden) {
      return;
    }
    // Color and filter must be on the paint before super.draw, which draws with that paint.
    paint.setColor(((e0.b) colorAnimation).p());
    if (colorFilter != null) {
      paint.setColorFilter(colorFilter.h());
    }
    super.draw(canvas, parentMatrix, parentAlpha);
  }

  @Override public <T> void addValueCallback(T property, @Nullable o0.c_2<T> callback) {
    super.addValueCallback(property, callback);
    if (property == i0_2.b) {
      colorAnimation.n((o0.c_2<Integer>) callback);
    } else if (property == i0_2.K) {
      if (colorFilter != null) {
        layerModel.G(colorFilter);
      }
      if (callback == null) {
        colorFilter = null;
      } else {
        colorFilter = new e0.q_2(callback);
        colorFilter.a(this);
        layerModel.i(colorAnimation);
      }
    }
  }

  @Override public String getName() {
    return this.name;
  }
}
