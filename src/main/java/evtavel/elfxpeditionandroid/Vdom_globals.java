package evtavel.elfxpeditionandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * Single shared instance, kept single by the private constructor. It holds language, sound, level
 * progress and the unlockable list.
 */
public class Vdom_globals {
	public final static Vdom_globals INSTANCE = new Vdom_globals();
	public final static String PREFS_NAME = "ElfXpeditionSettings";
	//Information about application language
	public String lang = "en";
	//Sound
	public Boolean sound_activated = true;
	//Activity variables (class variales)
	public principale activeActivity;
	public Context activeContext;
	public String email = "";
	//Level control at user
	public int last_level_unlocked;
	public int level_to_load;
	public int elf_to_load;
	public boolean stars_need_animation;
	public boolean next_level_needs_unlock;
	public int stars_won_last_match;
	public int level_to_share;
	/**
	 * Never allocated here. It must hold at least 10 entries before the star getters and setters
	 * are used.
	 */
	public int[] stars_won_per_level;
	
	//This holds the application highscore
	public int highscore;
	
	public ArrayList<Vdom_unlockable> unlockables;
	
	private Vdom_globals()
	{
		
	}
	
	/**
	 * Rebuilds the list from scratch with 26 col_, 10 maz_, 7 dif_ and 4 wal_ drawables, 47 items
	 * in all, each marked unlocked. getIdentifier returns 0 for a missing drawable, and that item
	 * is still added with id 0.
	 */
	public void populate_unlockables(principale context) {
		
		//Clear out the current array
		if (unlockables != null) {
			try {
				unlockables.clear();
			} catch (Exception e){}
			unlockables = null;
		}
		
		//Instantiate a new array
		unlockables = new ArrayList<Vdom_unlockable>();
		
		int i;
		//col_
		for (i = 1; i <= 26; i++)
		{
			String resource = "col_" + Integer.toString(i);
			int itemID = context.getResources().getIdentifier(resource, "drawable", "evtavel.elfxpeditionandroid");
			Vdom_unlockable item = new Vdom_unlockable(itemID);
			//Setup variables
			item.type = "coloring_pages";
			item.unlocked = true;
			item.name = resource;
			//Add to array
			unlockables.add(item);
		}
		
		//maz_
		for (i = 1; i <= 10; i++)
		{
			String resource = "maz_" + Integer.toString(i);
			int itemID = context.getResources().getIdentifier(resource, "drawable", "evtavel.elfxpeditionandroid");
			Vdom_unlockable item = new Vdom_unlockable(itemID);
			//Setup variables
			item.type = "mazes";
			item.unlocked = true;
			item.name = resource;
			//Add to array
			unlockables.add(item);
		}
		
		//dif_
		for (i = 1; i <= 7; i++)
		{
			String resource = "dif_" + Integer.toString(i);
			int itemID = context.getResources().getIdentifier(resource, "drawable", "evtavel.elfxpeditionandroid");
			Vdom_unlockable item = new Vdom_unlockable(itemID);
			//Setup variables
			item.type = "diferences";
			item.unlocked = true;
			item.name = resource;
			//Add to array
			unlockables.add(item);
		}
		
		//wal_
		for (i = 1; i <= 4; i++)
		{
			String resource = "wal_" + Integer.toString(i);
			int itemID = context.getResources().getIdentifier(resource, "drawable", "evtavel.elfxpeditionandroid");
			Vdom_unlockable item = new Vdom_unlockable(itemID);
			//Setup variables
			item.type = "wallpapers";
			item.unlocked = true;
			item.name = resource;
			//Add to array
			unlockables.add(item);
		}
				
	}
	
	public ArrayList<Vdom_unlockable> getAllUnlockablesForType(String type, boolean unlocked) {
		ArrayList<Vdom_unlockable> returnArray = new ArrayList<Vdom_unlockable>();
		Vdom_unlockable item;
		
		if (unlockables != null) {
			for (int i=0 ; i < unlockables.size(); i++) {
				item = unlockables.get(i);
				
				// "all" matches every type, but the unlocked state must always match exactly.
				if (unlocked == item.unlocked.booleanValue() && (item.type.equalsIgnoreCase(type) || type.equalsIgnoreCase("all")))
					returnArray.add(item);
				
			}
		}
		
		return returnArray;
	}

	public int numberOfUnlockedItemsForType(String type) {
		int returnNumber = 0;
		Vdom_unlockable item;
		
		if (unlockables != null) {
			for (int i=0 ; i < unlockables.size(); i++) {
				item = unlockables.get(i);
				
				if (item.unlocked == true && item.type.equalsIgnoreCase(type))
					returnNumber++;
				
			}
		}
		
		return returnNumber;
	}
	
	/**
	 * Locked items are not counted, so a type with only locked items reports as empty.
	 */
	public boolean isTypeEmpty(String type) {
		boolean returnVal = true;
		int numberOfItems = numberOfUnlockedItemsForType(type);
		
		if (numberOfItems > 0)
			returnVal = false;
		
		return returnVal;
	}
	//Gets a random unlockable and unlocks it. The unlocked unlockable is then returned.
	public Vdom_unlockable unlockRandomUnlockable()
	{
		// Stays null when nothing is locked.
		Vdom_unlockable item = null;
		ArrayList<Vdom_unlockable> lockedItems = getAllUnlockablesForType("all", false);
		
		if (lockedItems.size() > 0)
		{
			//Use a random generator to get an item.
			Random rand = new Random();
			// nextInt(n) returns 0..n-1, so the index is always in range.
			int randomNum = rand.nextInt(lockedItems.size());
			//Get the item which has been chosen
			item = lockedItems.get(randomNum);
			//Unlock the random item
			for (int i = 0; i < unlockables.size(); i++) {
				//Find the chosen item in the full list, and unlock it.
				if (unlockables.get(i).equals(item)) {
					unlockables.get(i).unlocked = true;
					//Also update the returned value
					item = unlockables.get(i);
				}
			}
		}
		return item;
	}
	
	public boolean areAllItemsUnlocked()
	{
		boolean returnVal = true;
		ArrayList<Vdom_unlockable> lockedItems = getAllUnlockablesForType("all", false);
		
		if (lockedItems.size() > 0)
		{
			returnVal = false;
		}
		return returnVal;
	}
	
	public int[] getStarsWonPerLevel() {
		return stars_won_per_level;
	}
	
	public int getStarsForLevel(int level) {
		
		// Level is clamped to 1..10 and stored at level-1. Level 0 reads level 1, and level 15
		// reads level 10.
		if (level < 1)
			level = 1;
		else if (level > 10)
			level = 10;
		
		return stars_won_per_level[level-1];	
	}
	
	public void setStarsForLevel(int level, int stars) {
		
		if (level < 1)
			level = 1;
		else if (level > 10)
			level = 10;
		
		// Stars are clamped to 0..3: 5 stores 3, and -1 stores 0.
		if (stars < 0)
			stars = 0;
		else if (stars > 3)
			stars = 3;
		
		stars_won_per_level[level-1] = stars;
	}

}
