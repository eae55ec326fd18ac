/*
 * An Actor that draws a BitmapFont string at its own stored position instead of Actor's position
 * fields. Width and height come from a GlyphLayout rebuilt from the current text and font scale on
 * each call. setScale changes the font object itself, so every user of a font passed to the
 * BitmapFont constructor is affected.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SmartText extends Actor {

    String text = "Hello World";
    public BitmapFont font;
    GlyphLayout layout = new GlyphLayout();

    /**
     * fontY is the top edge of the text, as getRealPosition assumes when it subtracts the height.
     */
    float fontX = 0, fontY = 0;
    boolean visible = true;

    public SmartText(FileHandle fileHandle) {
        font = new BitmapFont(fileHandle);
    }

    public SmartText(BitmapFont font) {
        this.font = font;
    }

    @Override
    public void setPosition(float x, float y) {
        this.layout = new GlyphLayout(font, text);
        fontX = x;
        fontY = y;
    }

    @Override
    public void setX(float x) {
        fontX = x;
    }

    @Override
    public void setY(float y) {
        fontY = y;
    }

    @Override
    public float getWidth() {
        layout = new GlyphLayout(font, text);
        return layout.width;
    }

    @Override
    public float getHeight(){
        layout = new GlyphLayout(font, text);
        return layout.height;
    }

    @Override
    public void setScale(float scaleX , float scaleY){
        font.getData().setScale(scaleX, scaleY);
    }

    @Override
    public float getX(){return fontX;}
    @Override
    public float getY(){return fontY;}

    @Override
    public void setVisible(boolean bool){
        visible = bool;
    }

    @Override
    public boolean isVisible(){
        return visible;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns a new plain Actor covering the text's box, with its bottom at fontY minus the
     * height. This suits bounds tests such as GameEvent.touchEvent(Actor).
     */
    public Actor getRealPosition(){
        Actor actor = new Actor();
        actor.setPosition(fontX, fontY - getHeight());
        actor.setSize(getWidth(),getHeight());
        actor.setRotation(getRotation());
        return actor;
    }

    /**
     * Honours the visible flag, which draw does not.
     */
    public void drawText(SpriteBatch batch) {
        if(visible) {
            layout = new GlyphLayout(font, text);
            font.draw(batch, layout, fontX, fontY);
        }
    }

    /**
     * Draws whatever the visible flag says and ignores alpha.
     */
    @Override
    public void draw(Batch batch, float alpha) {
        layout = new GlyphLayout(font, text);
        font.draw(batch, layout, fontX,fontY);
    }
}
