/*
 * Holds a shared DrumControl that plays the drum under a touch pointer and, when the closed hi-hat
 * is hit, stops the open hi-hat found by name in the same list.
 */
package com.zendetec.mrdrum.newclass;

import java.util.ArrayList;

public class TouchDrum {
	public TouchDrum() {
	}
	
	public static DrumControl drumControl = new DrumControl() {
		@Override
		public void play(GameEvent event, int touchID, ArrayList<Drum> drum_array) {
			// The break means only one drum plays per pointer, and later entries win where drums
			// overlap.
			for(int n=drum_array.size()-1;n>-1;n--) {//loop from the last drum down to the first
				if(event.touchEvent(drum_array.get(n), touchID)==true && drum_array.get(n).isVisible()==true) {
					drum_array.get(n).play();
					
					if(drum_array.get(n).getName()=="close_hh") {
						findDrumInArray(drum_array, "open_hh").stop();
					}
					break;
				}
			}
		}
		
		@Override
		public void play(GameEvent event, int touchID, ArrayList<Drum> drum_array,Drum drum) {
			if(event.touchEvent(drum, touchID)==true && drum.isVisible()==true) {
				drum.play();
				
				if(drum.getName()=="close_hh") {
					findDrumInArray(drum_array, "open_hh").stop();
				}
			}
		}
		
		// Returns the first drum whose name matches by == comparison, or null when none does.
		public Drum findDrumInArray(ArrayList<Drum> drum_array,String name) {
			Drum d = null;
			
			for(Drum drum:drum_array) {
				if(drum.getName()==name) {
					d=drum;
					break;
				}
			}
			
			return d;
		}
	};

	/**
	 * One overload searches the whole list for the touched drum; the other tests only the given
	 * drum and uses the list just for the hi-hat lookup.
	 */
	public interface DrumControl{
		void play(GameEvent event, int touchID, ArrayList<Drum> drum_array);
		void play(GameEvent event, int touchID, ArrayList<Drum> drum_array,Drum drum);
	}

}
