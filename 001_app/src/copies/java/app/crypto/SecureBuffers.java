package app.crypto;

import java.util.ArrayList;

/**
 * Registry of allocated arrays so they can later be zeroed by storage type (2 pinned, 1
 * transient).
 */
public class SecureBuffers {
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
                CardException.fail((short)1);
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

    public boolean[] newBooleanArray(short length, byte memoryType) {
        boolean[] array = new boolean[length];
        this.addToList(array, memoryType);
        return array;
    }

    public byte[] newByteArray(short length, byte memoryType) {
         byte[] array = new byte[length];
        this.addToList(array, memoryType);
        return array;
    }

    public short[] newShortArray(short length, byte memoryType) {
        short[] array = new short[length];
        this.addToList(array, memoryType);
        return array;
    }
    public Object[] newObjectArray(short length, byte memoryType) {
        Object[] array = new Object[length];
        this.addToList(array, memoryType);
        return array;
    }
    /**
     * Returns 0 for objects allocated elsewhere; contains uses equals, which for arrays is
     * identity.
     */
    public byte getStorageType(Object object) {
        if(this.pinnedObjects.contains(object)) {
            return 2;
        } else if(this.transientObjects.contains(object)) {
            return 1;
        }
        return 0;
    }

    public void wipe(byte storageType) {
        switch(storageType) {
            case 2:
                this.wipeList(this.pinnedObjects);
                break;
            case 1:
                this.wipeList(this.transientObjects);
                break;
            default:
                CardException.fail((short)1);
        }

    }
}
