package app.ble;

import java.util.ArrayList;

import javacard.framework.SystemException;

/**
 * Registry of allocated arrays so they can later be zeroed by storage type (2 pinned, 1
 * transient).
 */
public class AppletState {
    public ArrayList pinnedObjects = new ArrayList();
    public ArrayList transientObjects = new ArrayList();

    /**
     * Any other type fails with code 1 and the object is not tracked.
     */
    private void  addToList(Object object,byte type) {
        switch (type) {
            case 2:
                pinnedObjects.add(object);
                break;
            case 1:
                transientObjects.add(object);
                break;
            default:
                SystemException.throwIt((short)1);
        }
    }
/**
 * Clears contents in place but keeps the arrays listed; types other than the four listed array
 * classes are left untouched.
 */
private boolean wipeList(ArrayList list){
        for(int i =0; i<list.size() ;i++){
            Object object = list.get(i);
            if(object.getClass() == short[].class ){
                short[] values = ((short[]) list.get(i));
                for(int x = 0; x<values.length ; x++){
                    values[x] = 0;
                }
            }
            else if(object.getClass() == byte[].class ){
                byte[] values = ((byte[]) list.get(i));
                for(int x = 0; x<values.length ; x++){
                    values[x] = 0;
                }
            }
            else if (object.getClass() == boolean[].class){
                boolean[] values = ((boolean[]) list.get(i));
                for(int x = 0; x<values.length ; x++){
                    values[x] = false;
                }
            }
            else if (object.getClass() == Object[].class){
                Object[] values = ((Object[]) list.get(i));
                for(int x = 0; x<values.length ; x++){
                    values[x] = null;
                }
            }

        }
    return true;
}

    public boolean[] readFlagArray(short length, byte memoryType) {
        boolean[] array = new boolean[length];
        this.addToList(array, memoryType);
        return array;
    }

    public byte[] readByteArray(short length, byte memoryType) {
         byte[] array = new byte[length];
        this.addToList(array, memoryType);
        return array;
    }

    public short[] readShortArray(short length, byte memoryType) {
        short[] array = new short[length];
        this.addToList(array, memoryType);
        return array;
    }
    public Object[] readObjectArray(short length, byte memoryType) {
        Object[] array = new Object[length];
        this.addToList(array, memoryType);
        return array;
    }
    /**
     * Returns 0 for objects allocated elsewhere; contains uses equals, which for arrays is
     * identity.
     */
    public byte checksum(Object object) {
        if(this.pinnedObjects.contains(object)) {
            return 2;
        } else if(this.transientObjects.contains(object)) {
            return 1;
        }
        return 0;
    }

    public void applyMode(byte storageType) {
        switch(storageType) {
            case 2:
                this.wipeList(this.pinnedObjects);
                break;
            case 1:
                this.wipeList(this.transientObjects);
                break;
            default:
                SystemException.throwIt((short)1);
        }

    }
}
