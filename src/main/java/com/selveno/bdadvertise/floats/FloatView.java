/*
 * Shows one floating ad, either an image or an SVGA animation, with a close button, and can slide
 * half off a screen edge (docked) and back. Two flags hold its state. docked switches between
 * dockTo and restore, and makes an image tap expand the view instead of opening the link.
 * dismissed is set by the close button and blocks both restore and any later attempt to make the
 * view visible. setMaxWidth must get a nonzero width before docking or restoring does anything.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.bridge.AppRouter;

import app.theme.DensityUtil;

import imageutil.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;

import image.ImageLoader;

public class FloatView extends RelativeLayout {
    private BaseImageView image;
    private BaseImageView closeButton;
    private Context context;
    private SVGAImageView svgaView;
    private boolean docked=false;//是否停靠
    private boolean dismissed=false;//手动关闭

    /**
     * Width of the parent the view docks within; it stays 0 until setMaxWidth, which keeps both
     * docking and restoring disabled.
     */
    private int maxWidth;
    /**
     * Edge chosen by the last dockTo; restore slides back toward this same edge.
     */
    private Side side;
    public FloatView(Context context) {
        super(context);
        initView(context);
    }

    public FloatView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    public FloatView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initView(ctx);
    }

    public final void initView(Context ctx){
        this.context=ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_float,this);
        image=findViewById(R.id.float_image);
        closeButton=findViewById(R.id.close);
        svgaView=findViewById(R.id.svga);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed=true;
                setVisibility(GONE);
            }
        });
    }

    public void setMaxWidth(int maxWidth){
        this.maxWidth=maxWidth;
    }

    /**
     * 停靠到指定一边
     * @param side 某一边
     */
    public void dockTo(Side side){
        // Docking twice is a no-op, so repeated snaps don't restart the animation.
        if(docked || maxWidth==0){
            return;
        }
        this.side=side;
        if(side==Side.RIGHT){
            // x is set so half the view stays on screen: with maxWidth 1080 and width 200 the
            // target is 980, leaving 100 px visible; the left case goes to -100.
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .x(maxWidth-getWidth()/2f)
                    .start();
        }else if(side==Side.LEFT){
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .x(-getWidth()/2f)
                    .start();
        }

        docked=true;
    }

    /**
     * 恢复，展开
     */
    public void restore(){
        if(!docked || dismissed || maxWidth==0){
            return;
        }
        if(side==Side.RIGHT){
            // Comes back fully on screen, inset from the edge by DensityUtil.dpToPx(context, 15);
            // if that gives 45, a 200 wide view in a 1080 parent ends at x 835.
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .x(maxWidth-getWidth()-DensityUtil.dpToPx(context,15))
                    .start();
        }else if(side==Side.LEFT){
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .x(DensityUtil.dpToPx(context,15))
                    .start();
        }

        docked=false;
    }

    public void setData(FloatAdvertise advertise) {
        // picType 1 uses ImageLoader, 2 decodes an SVGA from the URL into svgaView, and any other
        // value falls back to ImageUtil with a transparent placeholder.
        if (advertise.getPicType() == 1) {
            String pic = advertise.getPic();
            ImageLoader.getInstance().display(pic,image,new ImageLoader.ImageOptions(Integer.MAX_VALUE,true));
        }else if(advertise.getPicType() == 2){
            SVGAParser parser = new SVGAParser(context);
            try {
                parser.decodeFromURL(new URL(advertise.getPic()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {}
                });
            } catch (MalformedURLException e) {
                // A malformed pic URL shows nothing; the trace is only logged.
                e.printStackTrace();
            }
        }
        else {
            ImageUtil.loadImage(context,advertise.getPic(),image,R.drawable.trans_full_bg,R.drawable.trans_full_bg);
        }
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // docked is read at tap time, so the first tap on a docked view only slides it
                // back and a second tap opens the link.
                if (docked) {
                   restore();
                } else {
                    AppRouter.openUrl(advertise.getLink(),context);
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // Once the close button has run, only GONE or INVISIBLE get through, so outside code can't
        // bring a closed ad back.
        if(dismissed && visibility==VISIBLE){
            return;
        }
        super.setVisibility(visibility);
    }

    public enum Side{
        RIGHT,
        LEFT
    }
}
