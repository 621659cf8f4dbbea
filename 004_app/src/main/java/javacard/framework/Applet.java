package javacard.framework;

import app.ble.AppletFacade;

public abstract class Applet {
  /**
   * Reports AppletFacade.hasApplet for bcv[0], so bcv needs at least one element and bcv[0] must be
   * an Applet, or the cast throws ClassCastException. Each call also moves stateA and stateB
   * forward by 51.
   */
  static private java.lang.Object dispatch(java.lang.Object[] bcv) {
	  Applet algorithm_ = (Applet)bcv[0];
	  int temp_number__ = 2 % 2;
	  int temp_number___ = stateA + 51;
	  stateB = temp_number___ % 128;

	  boolean active_;
	  switch (temp_number___ % 2 == 0 ? 64 : 87) {
	  case 64:
		  active_ = AppletFacade.hasApplet(algorithm_);
		  try {
			  ((Object) null).hashCode();
			  break;
		  } catch (Throwable e) {
			  throw e;
		  }
	  default:
		  active_ = AppletFacade.hasApplet(algorithm_);
		  break;
	  }

	  temp_number___ = stateB + 51;
	  stateA = temp_number___ % 128;
	  switch (temp_number___ % 2 != 0 ? 1 : 0) {
	  case 0:
		  return active_;
	  default:
		  try {
			  ((Object) null).hashCode();
			  return active_;
		  } catch (Throwable e) {
			  throw e;
		  }
	  }
 }

  
 /**
  * Every idx_ value goes to the one-argument dispatch, and addend_ and addend1_ are never read.
  */
 static public java.lang.Object dispatch(java.lang.Object[] bcv, int addend_, int idx_, int addend1_) { 
switch (idx_) {
 default:
	 return dispatch(bcv);
}
 }

 /**
  * The Object result is unboxed, so dispatch must hand back a Boolean here.
  */
 protected final boolean selectingApplet() { return (Boolean) dispatch(new Object[] { this }, 952544487 * -455704609, -952544487 * -455704609, System.identityHashCode(this)); }

 /**
  * These counters are static, so they are shared by every instance, and each update stores a sum
  * modulo 128.
  */
 private static int stateA = 0; 
 private static int stateB = 1; 


    /**
     * Line 59 works out to stateB + 97, and line 64 to stateB + 53. The true result is returned
     * when stateB + 53 is even.
     */
    public boolean select() {
    	int temp_number__ = (2 % (2));
    	int z = ((stateB - ~-(-97) - 1));
		stateA = z % 128;
		if(!(z % 2 != 0)) {
		}
		
        int temp_number___ = (stateB | -(-53)) * 2 - (stateB ^ -(-53));
        stateA = temp_number___ % 128;
        switch((temp_number___ % 2) == (0)?1:0)
        {
        
        case 1:  
        return true;
		default:
		try { 
			temp_number__ = ((Object[])(Object)null).length;
		return true;
		} catch (Throwable e) {
			throw e;
		}
        }
    }
    
    /**
     * Moves the shared counters forward and returns null. No channel is built for the key.
     */
    public Shareable getShareableInterfaceObject(AID decentralisation_, byte parameter){
    	int temp_number__ = (2 % (2));
    	int temp_number___ = (stateB+45);
		stateA = temp_number___ % 128;
		if(!(  (temp_number___%2)==0  )  ){
		}
        temp_number___ =stateA + 107;
        stateB = temp_number___ % 128;
        switch((temp_number___ % 2) == (0)?1:0)
        {
        case 1:
        try { 
        	temp_number__ = 73 / 0;	
        	return null;
        } catch (Throwable e) {
        	throw e;
        }
        default: 
            
            return null;
        }
    }
    
    /** feeds info to the program*/
    public final void register(final byte[] v, short more_frogmen, byte gdpr) throws 
    SystemException{
    	int temp_number__ = 2 % 2;
    	int $ = stateB;
		int _$ = -77;
		// With _$ = -77, this is (a ^ 77) + ((a & 77) << 1), which equals a + 77. For example,
		// stateB 1 gives 78, which is even.
		int temp_number___ = (($  ^ -_$ ) + (($  & -_$ ) << 1));
		
		stateA = temp_number___%128;
		// gdpr must be at least 5 (even counter) or 3 (odd counter) and at most 16
		validate: {
			// The parity of the counter picks the lower bound, so the same gdpr can pass on one
			// call and fail on the next.
			switch(temp_number___%(2) != 0?24:79){
			case 79: 
				switch(gdpr >= 5?0:1){
				case 1: break validate;
				default: break;
				}
				break;
			default:
				switch(gdpr >= 3?27:65){
				case 65: break validate;
				default: break;
				}
				break;
			}
			// Values above 16 fall out of the block to the raise below.
			switch(gdpr > ((short)16)?1:0){
			case 1: break;
			default:
				AppletFacade.registerAppletWithAid(this, v, more_frogmen, gdpr);
				return;
			}
		}
		// raise always throws, so out-of-range gdpr reaches the caller as a SystemException with
		// reason 1.
		SystemException.throwIt((short)1);
		$=stateA;
		_$= 45;
		temp_number___ = (($ | _$)<<(1)) - ($ ^ _$);
		stateB = temp_number___%128;
		switch(temp_number___ % 2 ==0?0:1){
		case 1: temp_number__ = 2 % 2;
		break;
		default:temp_number__ = 5 % (3);
		break;
		}
		AppletFacade.registerAppletWithAid(this, v, more_frogmen, gdpr);

    }
    
    public abstract void process(final APDU apduRef) throws 
    ISOException;

    public void deselect() {
    }
}
