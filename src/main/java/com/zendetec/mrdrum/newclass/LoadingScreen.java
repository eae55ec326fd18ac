/*
 * Builds a group of a 0.9-alpha full-screen background and a centred "Please Wait..." label, found
 * by the names "bg" and "text". The group's own visibility is turned off at construction.
 * setVisible and isVisible only change and read a separate flag, and draw renders the group
 * without consulting that flag.
 */
package com.zendetec.mrdrum.newclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LoadingScreen {
    Group group;
    boolean visible;

    public LoadingScreen(float screenWidth , float  screenHeight) {
        visible = true;
        Image background = new Image(new Texture("bg_black.png"));
        background.setName("bg");
        background.setSize(screenWidth , screenHeight);
        background.setColor(1, 1, 1, 0.9f);

        SmartText text = new SmartText(Gdx.files.internal("fonts/arial_black.fnt"));
        text.setName("text");
        text.setText("Please Wait...");
        text.font.getData().setScale(0.5f);
        // The label is centred horizontally. Half its height is added to y because SmartText draws
        // downward from its y.
        text.setPosition(background.getX() + (background.getWidth() / 2) - (text.getWidth() / 2),
                background.getY() + (background.getHeight() / 2) +  (text.getHeight() / 2));

        group = new Group();
        group.addActor(background);
        group.addActor(text);
        group.setVisible(false);
    }

    public void setVisible(boolean bool) {
        visible = bool;
    }

    public boolean isVisible(){
        return visible;
    }

    /**
     * The caller's assigned type decides T; a mismatched type fails with a ClassCastException at
     * the assignment.
     */
    public <T extends Actor> T findActor(String name){
        return group.findActor(name);
    }

    public void draw(SpriteBatch batch, float alpha) {
        group.draw(batch,alpha);
    }
}
