/*
 * Holds the outgoing fragments of one message together with a cursor into them. Loading replaces
 * the list and rewinds the cursor. next() hands out fragments in order, isExhausted reports when
 * all are gone, and isFresh is true only before the first fragment of a non-empty list is taken.
 */
package app.ble;


import java.util.ArrayList;
import java.util.List;

public class FragmentQueue {

    private List<ApduFragment> fragments = new ArrayList<ApduFragment>();
    private int index;


    public void load(byte[] plaintext, ApduFragmenter fragmentCodec){

        fragments = fragmentCodec.fragment(plaintext);
        index = 0;
    }

    public void loadFromMessage(EndOfTransactionFragment message, ApduFragmenter fragmentCodec){

        fragments = fragmentCodec.fragmentWithExtension(message);
        index = 0;
    }

    public void clear(){
        fragments = new ArrayList<ApduFragment>();
        index = 0;
    }

    public ApduFragment next(){
        // Callers check isExhausted first; past the end, the list's get throws
        // IndexOutOfBoundsException.
        return fragments.get(index++);
    }

    public boolean isExhausted(){
        return index == fragments.size();
    }

    public boolean isFresh(){
        return index == 0 && !fragments.isEmpty();
    }

    public int getIndex(){
        return index;
    }

    public void setIndex(int index){

        // The index must name an existing fragment, so an empty queue rejects every value,
        // including 0.
        if(index >= fragments.size()){
            throw new IllegalArgumentException("Specified fragment number exceeds number of available fragments");
        }
        this.index = index;
    }

}
