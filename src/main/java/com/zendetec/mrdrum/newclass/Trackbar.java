/*
 * Horizontal slider made of a background bar and a draggable thumb, with values 0 to 100 mapped
 * linearly onto the thumb's X between the bar's left edge and its right edge minus the thumb
 * width. setMinMaxScroll recomputes that range before each conversion, so it follows the bar's
 * current position and size. draw both renders the two images and handles input: a tap on the
 * thumb captures that pointer, and the thumb follows its X until it lifts. Width and height report
 * the bar's width and the thumb's height.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Trackbar extends Image{
    float x,y,width,height, minScrollX, maxScrollX;
    boolean touchOnScroller=false;
    int touchIndex=0;
    public Image background,scrollbar;
    GameEvent event;
    
    public Trackbar(Image background,Image scrollber,GameEvent event) {
        background.setColor(Color.GRAY);
    	this.background = background;
        this.scrollbar = scrollber;
        this.event = event;
    }
    
    public void setValue(int percent) {
        setMinMaxScroll();
        // E.g. bar at x 100, width 300, thumb width 20: range 100 to 380, so 50 percent puts the
        // thumb at 240; the Y centres the thumb vertically on the bar.
        float v = ((float)percent/100)*(maxScrollX-minScrollX);
        this.scrollbar.setPosition(minScrollX+v, y-(this.scrollbar.getHeight()/2-background.getHeight()/2));
    }
    
    public int getValue() {
        setMinMaxScroll();
        float scroll_x = this.scrollbar.getX()-minScrollX;
        // Inverse of setValue: thumb at 240 in the example gives 140/280 = 0.5, so 50. Only
        // negatives are clamped; moveScroll keeps the thumb within range.
        int cal_val = Math.round((scroll_x / (maxScrollX-minScrollX)) * 100);
        if(cal_val<0) cal_val=0;
        return cal_val;
    }
    
    public void trackSetSize(float w,float h) {
        float back_w = this.background.getWidth();
        float back_h = this.background.getHeight();
        int value = getValue();
        
        this.background.setSize(w, h);
        // Scales the thumb by the bar's height change, h/back_h; e.g. bar 20 to 40 doubles a 30x30
        // thumb to 60x60.
        this.scrollbar.setSize(scrollbar.getWidth()/(back_h/h), scrollbar.getHeight()/(back_h/h));
        
        // Re-applies the percent read before the resize moved the range.
        setValue(value);//update position
        
        width = this.background.getWidth();
        height = this.scrollbar.getHeight();
    }
    
    @Override
    public void setPosition(float x,float y) {
        // Raises the bar by half the height difference, so the given y is the bottom of the
        // thumb's box and the bar is centred in it. The thumb is not moved here; setValue places
        // it from the stored y.
        float d = this.scrollbar.getHeight()-this.background.getHeight();
        this.background.setPosition(x, y);
        this.background.setY(this.background.getY()+d/2);
        this.x = this.background.getX();
        this.y = this.background.getY();
    }

    @Override
    public float getX() {
        return x;
    }
    
    @Override
    public float getY() {
        return y;
    }
    
    @Override
    public float getHeight() {
        return this.scrollbar.getHeight();
    }
    
    @Override
    public float getWidth() {
        return this.background.getWidth();
    }
    
    public Image getImage() {
        return this.scrollbar;
    }
    
    void setMinMaxScroll() {
        minScrollX = this.background.getX();
        maxScrollX = this.background.getX() + this.background.getWidth() - this.scrollbar.getWidth();
    }

    public void moveScroll(float x) {
        setMinMaxScroll();
        // Centres the thumb on x, then clamps it into the range.
        this.scrollbar.setX(x-this.scrollbar.getWidth()/2);
        if(this.scrollbar.getX()<minScrollX) this.scrollbar.setX(minScrollX);
        if(this.scrollbar.getX()>maxScrollX) this.scrollbar.setX(maxScrollX);
    }
    
    
    public boolean onTouchScroller() {
    	return touchOnScroller;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        this.background.draw(batch, parentAlpha);
        this.scrollbar.draw(batch, parentAlpha);

        if(isVisible()) {
            for(int i=0;i<10;i++) {
                if(event.touchEvent(this.scrollbar,i)) {
                    // Only a tap starting on the thumb captures a pointer; a later tap replaces
                    // touchIndex.
                    if(event.isTouchTap(i)) {
                        touchOnScroller = true;
                        touchIndex = i;
                    }
                }

                if(touchOnScroller) {
                    if(Gdx.input.isTouched(touchIndex)==false) {
                        touchOnScroller = false;
                    }
                }

                if(touchOnScroller) {
                    moveScroll(event.getX(touchIndex));
                }
            }
        }else{
            // Both images are still drawn while hidden, but any capture is dropped.
            touchOnScroller = false;
        }

    }
}
