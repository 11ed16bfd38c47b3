/*
 * Navigation section that holds its nav items in a keyed map; getNavItems flattens that map into a
 * list, and compareTo orders sections by position, so a sorted list runs in ascending position.
 */
package com.torderex.news.net.api.responses.component;

import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class NavSection extends Responses implements Serializable, Comparable<NavSection>
{   
	public long id;
	public String label;
	public String url;
	public String locale_id;
    public int position;
        
    public SerializableArrayMap<Integer,NavItem> sub_items;
    
    /**
     * Builds a new list of the map's values in the order its keySet yields them; sub_items must be
     * set before this is called.
     */
    public ArrayList<NavItem> getNavItems() {
        
        ArrayList<NavItem> ret = new ArrayList<NavItem>();
        
        Set<Integer> keys = this.sub_items.keySet();
        for( Integer key : keys) {
            ret.add( this.sub_items.get( key ) );
        }
        
        return ret;
    }
    
    @Override
    public int compareTo( NavSection otherNavSection )
    {
        // Compares rather than subtracting, so extreme positions cannot overflow; for example,
        // position 2 against 5 gives -1, and 5 against 5 gives 0.
        if ( this.position < otherNavSection.position ) {
            return -1;
        }
        else if ( this.position == otherNavSection.position ) return 0;
        else return 1;
    }
}
