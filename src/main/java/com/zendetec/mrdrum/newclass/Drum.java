/*
 * Wraps a separate Image and forwards geometry, colour and rotation to it, while keeping its own
 * rest position and base size. setPosition and drumSize set that base. play starts a pulse that
 * draw applies by enlarging the wrapped image around its centre for a few frames. Sound ownership
 * is handled here: setSound disposes the previous sound, and setSoundWithoutDispose does not.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Drum extends Image{
    private float drumSize;
    float oriDrumSize;
    float x;
    float y;
    String name;
    int volume;
    int soundid;
    boolean play;
    float oriWidth;
    float oriHeight;
    float width;
    float height;
    /**
     * Extra pixels added to both width and height during a pulse; 0 at rest.
     */
    float animaion;


    private Sound sound;
    Image drum;
    /**
     * The base size is captured from the wrapped image as it is at construction.
     */
    public Drum(Image drum){
        drumSize = 1;
        onTouch = false;
        play = false;
        animaion = 0;
        this.drum = drum;
        oriWidth = drum.getWidth();
        oriHeight = drum.getHeight();
        width = drum.getWidth();
        height = drum.getHeight();
    }

    /**
     * Scales from the construction size, so repeated calls do not compound. It also updates width
     * and height, which draw uses as the resting size.
     */
    public void drumSize(float size){
        drumSize = size;
        drum.setSize(oriWidth*size,oriHeight*size);
        drum.setOrigin(drum.getWidth()/2,drum.getHeight()/2);
        oriDrumSize = this.getDrumSize();
        width = drum.getWidth();
        height = drum.getHeight();
    }
    public void setSoundid(int id){
        soundid = id;
    }
    public int getSoundid(){
        return soundid;
    }
    public void setSound(FileHandle handle){
        soundDispose();
        sound = Gdx.audio.newSound(handle);
    }
    public void setSound(Sound sound){
        soundDispose();
        this.sound = sound;
    }
    public void setSoundWithoutDispose(Sound sound){
        this.sound = sound;
    }
    public void soundDispose(){
        if(this.sound != null) {
            sound.dispose();
        }
    }
    public Sound getSound(){
        return sound;
    }
    public void setVolume(int volume){
        this.volume = volume;
    }
    public int getVolume(){ return volume; }
    public float getDrumSize(){
        return drumSize;
    }
    @Override
    public void setPosition(float x,float y){
        drum.setPosition(x,y);
        this.x = x;
        this.y = y;
    }
    @Override
    public void setX(float x) {
        drum.setX(x);
        this.x = x;
    }
    @Override
    public void setY(float y) {
        drum.setY(y);
        this.y = y;
    }
    @Override
    public void setRotation(float rotate){
        drum.setRotation(rotate);
    }
    @Override
    public float getRotation(){
        return drum.getRotation();
    }
    public Image getImage(){ return drum; }
    @Override
    public float getWidth(){
        return drum.getWidth();
    }
    @Override
    public float getHeight(){
        return drum.getHeight();
    }
    @Override
    public float getOriginX(){
        return drum.getOriginX();
    }
    @Override
    public float getOriginY(){
        return drum.getOriginY();
    }
    /**
     * Returns the current scaled base size, not the construction size.
     */
    public float getOriWidth(){
        return width;
    }
    public float getOriHeight(){
        return height;
    }

    @Override
    public float getX(){
        return drum.getX();
    }
    @Override
    public float getY(){
        return drum.getY();
    }
    /**
     * This is the rest position; getX reflects the pulse offset applied in draw.
     */
    public float getRealX() { return x; }
    public float getRealY() { return y; }
    @Override
    public void setName(String name){this.name = name;}
    @Override
    public String getName(){return name; }
    @Override
    public void setColor(float r , float g , float b , float a){
        drum.setColor(r,g,b,a);
    }
    boolean onTouch = false;

    /**
     * Volume 0–100 maps to 0.0–1.0. A Drum with no sound set throws a NullPointerException here.
     */
    public void play(){
        sound.play(volume/100.0f);
        play = true;
        animaion = 0;
    }
    public void stop(){
        sound.stop();
    }
    @Override
    public void setOrigin(float x, float y){
        drum.setOrigin(x,y);
    }
    /**
     * Trace after play: the pulse grows to 5, 10 and 15 on the next three draws, then resets to 0
     * on the fourth. The position shifts by half the growth so the centre stays fixed; for
     * example, growth 10 moves x and y back by 5.
     */
    @Override
    public void draw(Batch batch , float parent){
        if(play){
            animaion = animaion + 5;
        }
        if(animaion >= 20){
            play = false;
            animaion = 0;
        }
        drum.setSize(width + animaion, height + animaion);
        drum.setOrigin(drum.getWidth()/2,drum.getHeight()/2);
        drum.setPosition(x-(animaion/2),y-(animaion/2));
        drum.draw(batch,parent);
    }
}
