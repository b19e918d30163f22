/*
 * Concatenates byte buffers into a new heap buffer. Each overload copies the first source's bytes
 * from 0 up to its limit, then the second source, and returns the result rewound to position 0.
 */
package obvaria;

import java.nio.ByteBuffer;

public class Append {
	
	/**
	 * A null source counts as empty. Both sources are rewound and left at their limits, so a
	 * caller reading them again must rewind first. Limits 3 and 2 give a 5-byte result.
	 */
	static ByteBuffer Buffer(ByteBuffer source1, ByteBuffer source2 ) { 
	    
	    int limit1 = source1 == null ? 0 : source1.limit();
	    int limit2 = source2 == null ? 0 : source2.limit();
	    
	    int i = 0;
		ByteBuffer target = ByteBuffer.allocate(limit1+limit2);
		
	    if (source1 != null) {		
			source1.rewind();
	    	for (i = 0; i < limit1; i++) {
	        	target.put( source1.get() );
	        }
	    }
	 	if (source2 != null) {		
			source2.rewind();
	        for (i = 0; i < limit2; i++) {
	        	target.put( source2.get() );
	        }
	    }
	    target.rewind();				
	    
	    return target;
	}
	

	
	/**
	 * Unlike the public overload, source1 must not be null, since its limit is read directly.
	 */
	private static ByteBuffer Buffer(ByteBuffer source1, byte[] source2 ) {
		int i = 0;
	    int limit1 = source1.limit();
	    int limit2 = source2.length;
	    
		ByteBuffer target = ByteBuffer.allocate(limit1+limit2);
		
		source1.rewind();
    	for (i = 0; i < limit1; i++) {
        	target.put( source1.get() );
        }

        for (i = 0; i < limit2; i++) {
        	target.put( source2[i] );
        }

	    target.rewind();					    
	    return target;
	}
		
    /**
     * Copies source1, then adds one trailing byte, so the result's limit is source1's limit plus
     * one.
     */
    static ByteBuffer Buffer(ByteBuffer source1, byte source2 ) { 
	    
	    int limit1 = source1.limit();
	    int limit2 = 1;
	    
	    int i = 0;
	    source1.rewind();
	    ByteBuffer target = ByteBuffer.allocate( limit1 + limit2 );
	    
    	for (i = 0; i < limit1; i++) {
        	target.put( source1.get() );
        }

		target.put( source2 );

	    target.rewind();				
	    return target;
	}

	
}
