/*
 * Draws line graphs and axes onto an in-memory RGB image. calcConstants turns the settings' data
 * range and margins into pixels-per-unit scales. Curves and axis ticks are both placed through
 * these scales. setImageSize replaces the image with a new white one, but only when the size
 * changes. setCfg only recomputes the scales, leaving what is already drawn in place.
 */
package torrolio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DrawGraph {
  DrawGraphSettings cfg;
  Graphics2D g = null;
  BufferedImage img = null;
  double xDelta = 1;
  /**
   * Image width and height; both start at -1, so the first setImageSize always creates an image.
   */
  int xh = -1;
  double yDelta = 1;
  int yh = -1;

  public DrawGraph() {
    cfg = new DrawGraphSettings();
    this.setImageSize(300, 200);
  }


  /**
   * Converts each point to pixels with the current scales, joins the points into one path, draws
   * it and returns it. Without xvals, point i sits at xStart + xAdd * i. Otherwise xvals needs at
   * least as many entries as yvals. A null yvals draws nothing and returns null.
   */
  public GeneralPath addSingleGraph(double xStart, double xAdd, double[]
                                    xvals, double[] yvals, Color col, float
                                    lineThickness) {
    if (yvals == null)
      return null;
    g.setColor(col);
    g.setStroke(new BasicStroke(lineThickness));
    GeneralPath gp = new GeneralPath();

    for (int i = 0; i < yvals.length; i++) {
      double x;
      if (xvals == null)
        x = xStart + xAdd * i;
      else
        x = xvals[i];
      x -= cfg.xmin;
      x = cfg.mLeft + x * xDelta;
      double y = yvals[i];
      y -= cfg.ymin;
      // Image y grows downward, so the value is flipped: with height 200, mDown 10, ymin 0 and
      // yDelta 2, y = 5 maps to 200 - 10 - 10 = 180.
      y = yh - y * yDelta - cfg.mDown;
      System.out.println("x: " + x + " y: " + y);
      if (i == 0)
        gp.moveTo((float)x, (float)y);
      else
        gp.lineTo((float)x, (float)y);
    }
    g.draw(gp);
    return gp;
  }

  /**
   * Example: width 300, mLeft 40 and mRight 10 leave 250 pixels; with xmin 0 and xmax 50 that
   * gives xDelta 5. Equal min and max give an infinite scale.
   */
  private void calcConstants() {
    double d = img.getWidth() - cfg.mLeft - cfg.mRight;
    xDelta = d / (cfg.xmax - cfg.xmin);
    d = img.getHeight() - cfg.mUp - cfg.mDown;
    yDelta = d / (cfg.ymax - cfg.ymin);
  }

  public void drawAxis() {
    Font f = g.getFont();
    g.setColor(Color.black);
    g.setStroke(new BasicStroke());
    int numTicks;
    float x, y;
    double val = 0;
    GeneralPath gp = new GeneralPath();
    // x, y: corner where the two axes meet
    x = cfg.mLeft - 1;
    y = (float)yh - (float)cfg.mDown + 1;
    gp.moveTo(x, y);
    gp.lineTo(x, (float)cfg.mUp);
    // The ticks along the vertical axis are spaced by cfg.yTick and placed with yToCoor, and they
    // start counting from zero, not ymin.
    numTicks = (int) (cfg.ymax / cfg.yTick);
    for (int i = 1; i <= numTicks; i++) {
      val = i * cfg.yTick;
      float ty = this.yToCoor(val);
      gp.moveTo(x, ty);
      gp.lineTo(x - (float)cfg.xTickW, ty);
      if (cfg.xTickLabel) {
        String s = "" + val;
        Rectangle2D r = f.getStringBounds(s, g.getFontRenderContext());
        // Places the label so it ends 2 pixels left of the axis and sits just above the tick.
        float lx = x - (float) r.getWidth() - 2;
        float ly = ty - 2;
        g.drawString(s, lx, ly);
      }
    }
    g.draw(gp);
    gp.reset();
    gp.moveTo(x, y);
    gp.lineTo(xh - cfg.mRight, y);
    // Horizontal-axis ticks point downward by yTickW and get no labels.
    numTicks = (int) (cfg.xmax / cfg.xTick);
    for (int i = 1; i <= numTicks; i++) {
      val = i * cfg.xTick;
      x = this.xToCoor(val);
      gp.moveTo(x, y);
      gp.lineTo(x, y + cfg.yTickW);
    }
    g.draw(gp);
  }

  public Image getImage() {
    return img;
  }

  public void newImage() {
    // Uses xh and yh, so those must be set first; any earlier drawing is discarded.
    img = new BufferedImage(xh, yh, BufferedImage.TYPE_INT_RGB);
    g = (Graphics2D) img.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    calcConstants();
  }

  /**
   * Neither redraws nor clears, so drawing done before the change stays on the image at the old
   * scale.
   */
  public void setCfg(DrawGraphSettings cfg) {
    this.cfg = cfg;
    calcConstants();
  }

  public void setImageSize(int width, int height) {
    if ((this.xh != width) || (this.yh != height)) {
      this.xh = width;
      this.yh = height;
      this.newImage();
    }
  }

  private float xToCoor(double x) {
    x -= cfg.xmin;
    x = cfg.mLeft + x * xDelta;
    return (float) x;
  }

  private float yToCoor(double y) {
    y -= cfg.ymin;
    y = yh - y * yDelta - cfg.mDown;
    return (float)y;
  }

}
