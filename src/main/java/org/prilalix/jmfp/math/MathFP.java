package org.prilalix.jmfp.math;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	Fixed point numbers with a configurable precision.
 *	For speed this class does not convert the number
 *	to binary: each pair of decimal digits is stored
 *	in one element of the digits array.
 */


public class MathFP
{
	/**
	 *	This class check that all MathFP number have 
	 * the same precision, if you want to change the 
         * precision that is used, use the method setPrecision
	 */
	private static Hashtable        registry = null;
	private static int      		registeredCount =0;
	private static int      		createdCount = 0;
	private int             		registryId = -1;

	/** 
	 * this array contains all the digits for the number,
	 * two decimal digits per element; index 0 holds the
	 * most significant pair
	 */
	private int[]                  	digits = null;

	/**
	 * Is the sign,1 number is positive else 
         *-1 number is negative 0 is not valid for sign
	 */
	private int                    	sign = 0;

	// Default precision; setPrecision adds two guard digits to it.
	private static int   		precision = 10;
	private static int   		renderPrecision = 0;

	private static char  dotChar = '.';

	private static final char MINUS_CHAR = '-';
	private static final char ZERO_CHAR = '0';

	/**
	 * Some MathFP static variables usefull for all programs
	*/
	/** 
	 * 3.141592653589793238462643383279502884197
	 */
	private static final String PI_STRING = "3.141592653589793238462643383279502884197";
	private static final String PI_2_STRING = "1.570796326794896619231321691639751442098";
	private static final String PI2_STRING = "6.283185307179586476925286766559005768394";
	/**
	 * Shared constants, recomputed by setPrecision.
	 **/
	public static MathFP PI = new MathFP();
	public static MathFP PI_2 = new MathFP();
	public static MathFP PI2 = new MathFP();
	public static MathFP ONE = new MathFP();
	public static MathFP TWO = new MathFP();
	/** 
	 * 	2.718281828459045235360287471352662497757
	 */
	private static final String E_STRING = "2.718281828459045235360287471352662497757";
	public static MathFP E = new MathFP();

	static{
		// Must stay after every constant above: setPrecision calls set on each of them to give it
		// an array of the new length.
		setPrecision( precision );
	}

	/**
	 * Creates a zero number; it is not counted by
	 * the registration check of setPrecision.
	 */	
	private MathFP()
	{

		// Zero is stored with a positive sign.
		sign = 1;
		digits = new int[ precision ];
	}

	public MathFP( MathFP mathFP ){
		createdCount++;
		this.set( mathFP );
	}

	/**
	 * Always takes a new array, so the numbers share no digits; the source needs precision pairs.
	 */
	public void set( MathFP mathFP ){
		this.sign      = mathFP.sign;
		this.digits    = new int[ precision ];
		System.arraycopy( mathFP.digits, 0, this.digits, 0, precision );
	}

	public MathFP( String mathFP ){
		createdCount++;
		set( mathFP );
	}

	public void set( String mathFP )
	{
		//  The value that will be stored for creating the MathFP number
		StringBuffer _integerPart;
		StringBuffer _decimalPart;

		//  Split the String at the dot.
		int index = mathFP.indexOf( dotChar );
		if (index < 0)
		{
			_integerPart = new StringBuffer( mathFP );
			_decimalPart = new StringBuffer();
		}
		else
		{
			_integerPart = new StringBuffer( mathFP.substring( 0, index ) );
			_decimalPart = new StringBuffer( mathFP.substring( index + 1, mathFP.length() ) );
		}
		
		// Read the sign and delete the "-" symbol, if
		// it is present.
		if (_integerPart.charAt(0) == MINUS_CHAR)
		{
			sign = -1;
			_integerPart.deleteCharAt(0);
		}
		else
			sign = 1;
					

		// Fill to the required length with 0 characters.
		while( _integerPart.length() < precision )
			_integerPart.insert(0, ZERO_CHAR );
		while( _decimalPart.length() < precision )
			_decimalPart.append( ZERO_CHAR );

		// Instantiate the array containing all the digits.
		digits = new int[ precision ];
	
		// Start converting the String into a number digit by digit.
		for( int i = 0; i < _integerPart.length(); i+=2 )
		{
			int word = _integerPart.charAt( i ) - '0';
			int decword = _decimalPart.charAt( i ) - '0';
			word = 10*word + _integerPart.charAt( i+1 ) - '0';
			decword = 10*decword + _decimalPart.charAt( i+1 ) - '0';
			digits[ i >> 1 ] = word;
			digits[ ( i + precision ) >> 1 ] = decword;
		}
	}

 
	public MathFP( long longNumber ){
		createdCount++;
		this.set( longNumber );
	}

	public void set( long longNumber ){
		digits = new int[ precision ];

		// Fills from the units pair toward index 1; index 0 is left zero. 1234 puts 12 and 34 in
		// the last two integer pairs.
		int i = ( precision>>1 ) - 1;

		if( longNumber < 0 )
			sign = -1;
		else
			sign = 1;
	
		longNumber = Math.abs( longNumber );

		do {
			digits[ i-- ] = ( int )( longNumber % 100 );
			longNumber /= 100;
		} while( i != 0 );
	}

	/**
	 *	To comodity the MathFP numbers can be writen in a 
	 * 	easy way to the default JAVA output, the method return
	 * the string rappresentating the MathFP number
	 */
	public String toString()
	{
	
		//  Work on a rounded copy so this number stays unchanged.
		MathFP fp = this.dup();
		fp.roundLastDigit();
		StringBuffer s = new StringBuffer();

		// Reconstruct the number to its string value, digit by digit.
		for( int i = 0; i < fp.digits.length - 1; i++ ) {
			if( i == ( precision >> 1 ) )
				s.append( dotChar );
			int b1  = fp.digits[ i ];
			s.append( b1 / 10 );
			s.append( b1 % 10 );
		}

		// Then delete the preceding and ending zeros.
		try{
			while( s.charAt( 0 ) == ZERO_CHAR )
				s.deleteCharAt( 0 );
			while( s.charAt( s.length() - 1 ) == ZERO_CHAR )
				s.deleteCharAt( s.length() - 1 );
		}
		catch( StringIndexOutOfBoundsException e ){
		}


		// A zero trims down to "." and leaves here as "0." and then "0".
		if (s.charAt(0) == dotChar)
			s.insert(0, ZERO_CHAR);
		if (s.charAt( s.length() - 1 ) == dotChar)
			s.deleteCharAt( s.length() - 1 );

		// Add a "-" sign if the number is negative.
		if (sign == -1)
			s.insert( 0, MINUS_CHAR );

		String renderedNumber = s.toString();
		// Digits past renderPrecision are cut, not rounded.
		if( renderPrecision > 0 ){
			int point = renderedNumber.indexOf( dotChar );
			if( point != -1 ){
				if( renderPrecision > 0 )
					renderedNumber = renderedNumber.substring( 0, Math.min( point + renderPrecision + 1, renderedNumber.length() ) );
			}
		}

		return renderedNumber;

	}

	private static String digitsToString( int[] digits ){
		StringBuffer s = new StringBuffer();

		// Reconstruct the number to its string value, digit by digit.
		for( int i = 0; i < digits.length; i++ ) {
			if( i == ( precision >> 1 ) )
				s.append( dotChar );
			int b1  = digits[ i ];
			s.append( b1 / 10 );
			s.append( b1 % 10 );
		}
		return s.toString();
	}


	/**
	 * Returns true if the absolute value of this MathFP number is
	 * less than the MathFP number which is supplied.
	 **/
	public boolean absLess( MathFP mathFP )
	{
		// Compares pairs from the most significant and ignores signs. For equal values the scan
		// runs off the end, the exception stops it with value 0, and false is returned.
		int pos = 0;
		int value = 0;
		try{
			do {
				value = digits[ pos ] - mathFP.digits[ pos++ ];
			} while( value == 0 );
		}
		catch( IndexOutOfBoundsException e ){
		}
		return ( value < 0 );
	}

	/**
	 * Replaces the value of this MathFP number by its absolute value.
	 **/
	public void abs()
	{
		sign = 1;
	}

	/**
	 * Returns true if the absolute value of this MathFP number is
	 * greater than the MathFP number which is supplied.
	 **/
	public boolean absGreat( MathFP mathFP )
	{
		// Same scan as absLess; equal values give false.
		int pos = 0;
		int value = 0;
		try{
			do {
				value = digits[ pos ] - mathFP.digits[ pos++ ];
			} while( value == 0 );
		}
		catch( IndexOutOfBoundsException e ){
		}
		return ( value > 0 );
	}


	/** 
	 * 	If this MathFP number is zero, returns true.
	 **/
	public boolean equalZERO()
	{
		// Pairs 0 to precision-2 are examined, so a value whose only nonzero pair is the last
		// counts as zero. A negative sign gives false; add, sub, mul and neg keep a zero positive.
		if( digits[ precision>>1 ] == 0 && sign == 1 ){
			int pos = precision-1;
			do{
				if( digits[ --pos ] != 0 )
					return false;
			}while( pos != 0 );
		}
		else
			return false;

		return true;
	}


	/** 
	 * 	If this MathFP number is one, returns true.
	 **/
	private boolean isOne()
	{
		// Examines the units pair and the fraction pairs except the last; higher integer pairs and
		// the sign are not read.
		if( digits[ ( precision>>1 ) - 1 ] != 1 )
			return false;

		int pos = precision - 1;
		do{
			if( digits[ --pos ] != 0 )
				return false;
		}while( pos > ( precision>>1 ) );

		return true;
	}


	/**
	 * Examines fraction pairs precision/2 to precision-3 only: the integer part and the last two
	 * pairs are ignored, and a negative value is never zero here.
	 */
	public boolean fractEqualZERO()
	{
		if( sign != 1 )
			return false;

		int pos = precision-2;
		do{
			if( digits[ --pos ] != 0 )
				return false;
		}while( pos != ( precision>>1 ) );

		return true;
	}


	/**
	 * The last two pairs are not compared.
	 */
	public boolean equal( MathFP mathFP )
	{
		if( sign != mathFP.sign )
			return false;
		int pos = precision - 2;
		do{
			// Java evaluates digits[ --pos ] first, so both sides read the same index.
			if( digits[ --pos ] != mathFP.digits[ pos ] )
				return false;		
		} while( pos != 0 );
		return true;
	}

	
	/** Changes the sign of this MathFP number.
	 **/
	public void neg(){
		sign *= -1;
		positiveZero();
	}


	/** Increases this MathFP number by addition of the content of one unit.
	 **/
	public void inc(){
		int pos = precision>>1;
		digits[ --pos ]++;
		do{ 
			if( digits[ pos ] >= 100 ) {
				digits[ pos ] -= 100;
				digits[ pos-1 ]++;
			}
		} while( --pos > 0 );
	}

	
	/** Increases this MathFP number by the given quantity of units.
	 **/
	public void qadd( int quantity ){
		int pos = precision>>1;
		digits[ --pos ] += quantity;
		do{
			if( digits[ pos ] >= 100 ) {
				digits[ pos ] -= 100;
				digits[ pos-1 ]++;
			}
		} while( --pos > 0 );
	}

	
	/** Increases this MathFP number by the MathFP number supplied
	 *	if is MathFP parameter is negative work as sub
	 **/
	public void add( MathFP mathFP ) throws ArithmeticException{

		// -a + b is computed as -( a - b ): -5 + 3 gives 5 - 3 = 2, then -2.
		if( sign < 0 && mathFP.sign > 0 ){
			sign = 1;
			sub( mathFP );
			sign *= -1;
		}
		else if( sign > 0 && mathFP.sign < 0 ){
			// The argument's own sign is made positive for the call and set back to negative after
			// it.
			mathFP.sign = 1;
			sub( mathFP );
			mathFP.sign *= -1;
		}
		else{

			// Summed in a copy, so an overflow out of index 0 throws with this number unchanged.
			int[] res = new int[ precision ];

			System.arraycopy( digits, 0, res, 0, precision );
			int[] opDigits = mathFP.digits;
			int pos = precision;
			do {
				--pos;
				res[ pos ] += opDigits[ pos ];
				if( res[ pos ] >= 100 ){
					res[ pos ] -= 100;
					if( pos == 0 )
						throw new ArithmeticException("add");
					res[ pos-1 ]++;
				}
			} while( pos > 0 );
			digits = res;
		}
		positiveZero();
	}


	/** 
	 * Doubles this number.
	 */
	public void mul_TWO() throws ArithmeticException{

		int[] res = new int[ precision ];
		System.arraycopy( digits, 0, res, 0, precision );
 	
		int carry = 0;
		int pos = precision;
		do{
			--pos;
			// d%100 + carry is at most 98 + 1, so no pair reaches 100; a carry left after index 0
			// throws with this number unchanged.
			int d = res[ pos ] << 1;
			res[ pos ] = d%100 + carry;
			carry = d/100;
		}while( pos != 0 );
		if( carry != 0 )
			throw new ArithmeticException("mul_TWO");
		digits = res;
	}



	/** Decreases this MathFP number by the MathFP number supplied
	 **/
	public void sub( MathFP mathFP ) throws ArithmeticException{
		if( sign < 0 && mathFP.sign > 0 ){
			sign = 1;
			add( mathFP );
			sign *= -1;
		}
		else if( sign > 0 && mathFP.sign < 0 ){
			mathFP.sign = 1;
			add( mathFP );
			mathFP.sign = -1;
		}
		else{
			int[] res = new int[ precision ];
	
			int[] opDigits = null;
			int tempSign = sign;
			// The smaller magnitude is taken from the larger and the sign flips when this one is
			// smaller: 3 - 5 computes 5 - 3 = 2 and gives -2.
			if( absLess( mathFP ) ){
				System.arraycopy( mathFP.digits, 0, res, 0, precision );
				opDigits = digits;
				tempSign *= -1;
			}
			else{
				System.arraycopy( digits, 0, res, 0, precision );
				opDigits = mathFP.digits;
			}
	
			int carry = 0;
			int pos = precision;
			do{
				--pos;
				int d = res[ pos ] - opDigits[ pos ] + carry;
				// A borrow comes straight from the previous pair of res; the larger magnitude is
				// on top, so index 0 never borrows.
				if( d < 0 ){
					d += 100;
					res[ pos-1 ]--;
				}
				carry = d/100;
				res[ pos ] = d%100;
			}while( pos > 0 );
			if( carry != 0 )
				throw new ArithmeticException("sub");
			digits = res;
			sign = tempSign;
		}
		positiveZero();
	}



	/**
	 * Long multiplication; it gets slow when the
	 * digits array is long.
	 **/
	public void mul( MathFP mathFP ) throws ArithmeticException{
		// The full product has 2*precision pairs with the point after pair precision - 1. Pairs
		// precision/2 to 3*precision/2 - 1 are kept; the top precision/2 must be zero, the bottom
		// precision/2 are dropped without rounding. With precision 12, pairs 0-5 must be zero,
		// 6-17 are kept, 18-23 dropped.
		int length = precision << 1;
		// The product builds in its own array and digits is written only after the overflow check,
		// so x.mul( x ) reads unchanged digits and a thrown exception leaves this number as it
		// was.
		int[] res = new int[ length ];

		int posLEFT = precision;
		int posRIGHT = precision;

		do{
			--length;
			int posRES = length;
			int rightDigit = digits[ --posRIGHT ];
			int i1 = posLEFT;
			do{ 
				int c = rightDigit * mathFP.digits[ --i1 ];
				res[ posRES ] += c%100;
				res[ posRES-1 ] += c/100;

				if( res[ posRES ] >= 100 ){
					res[ posRES ] -= 100;
					res[ posRES-1 ]++;
				}
				--posRES;
				if( res[ posRES ] >= 100 ){
					res[ posRES ] -= 100;
					res[ posRES-1 ]++;
				}
			}while( i1 != 0 );
		}while( posRIGHT != 0 );

		// the pairs above the integer part must stay empty
		length = precision >> 1;
		while( length > 0 )
			if( res[ --length ] != 0 )
				throw new ArithmeticException("mul");
		int pos = precision;
		int shift = pos + ( pos >> 1 );
		do{
			digits[ --pos ] = res[ --shift ];
		}while( pos > 0 );
		if( sign == mathFP.sign )
			sign = 1;
		else
			sign = -1;
		positiveZero();
	}

	/** A zero keeps the positive sign that the constructors give it. */
	private void positiveZero(){
		int pos = precision;
		do{
			if( digits[ --pos ] != 0 )
				return;
		} while( pos != 0 );
		sign = 1;
	}

	/** 
	 * Rounds the last pair of digits: when it is 95 or more
	 * it is cleared and one is carried to the previous pair.
	 */
	private void roundLastDigit(){
		int pos = digits.length;
		// A last pair of 95 to 99 is cleared and carried: 12, 97 becomes 13, 00. A lower pair is
		// left as it is.
		if( ( digits[ --pos ] + 5 ) >= 100 ){
			digits[ pos ] = 0;
			digits[ pos-1 ]++;
			do {
				if( digits[ --pos ] >= 100 ) {
					digits[ pos ] -= 100;
					digits[ pos-1 ]++;
				}
			} while( pos != 0 );
		}
	}



	/** Offsets this MathFP number by 2 digits to the right.
	 **/
	public void right100(){

		System.arraycopy( digits, 0, digits, 1, precision-1 );
		digits[ 0 ] = 0;
	}

	/** Offsets this MathFP number by 2 digits to the left.
	 **/
	public void left100(){

		System.arraycopy( digits, 1, digits, 0, precision - 1 );
		digits[ precision - 1 ] = 0;
	}

	/** Offsets this MathFP number by one digit to the left.
	 **/
	public void left10(){

		int i = 1;
		int j = 0;

		// The top pair is discarded: 00, 12, 34 becomes 01, 23, 40.
		digits[ i-1 ] = 0;
		do{
			int d = digits[ i ];
			j = ( d%10 ) * 10;
			d = d / 10;
			digits[ i-1 ] += d;
			digits[ i++ ] = j;
		}while( i < precision );

	}

	/** Offsets this MathFP number by one digit to the right.
	 **/
	public void right10(){

		int i = precision - 2;
		int j = 0;

		// The whole last pair is cleared first, so both its digits are lost: 12, 34, 56 becomes
		// 01, 23, 40.
		digits[ i+1 ] = 0;

		do{
			int d = digits[ i ];
			j = ( d%10 ) * 10;
			d = d / 10;
			digits[ i+1 ] += j;
			digits[ i-- ] = d;
		}while( i >= 0 );


	}

	/**
	 * Divides this number by the supplied one, multiplying
	 * by its inverse.
	 */
	public void div( MathFP mathFP ) throws ArithmeticException{
		// The inverse is taken on a copy, leaving the argument unchanged; a zero divisor throws
		// from inv.
		MathFP mul = mathFP.dup();
		mul.inv();
		 this.mul( mul );
	}


	/** 	
	 * Algorithm the ones which tends to 
	 * the inverse of x (raphson's loop)
	 */
	public void inv() throws ArithmeticException{
		if( equalZERO() )
			throw new ArithmeticException("inv");
		else if( equalsDigits( ONE.digits ) )
			return;

		int lw = leadingZeros();
		int squareShift = lw;

		// Odd shift.
		if( ( lw & 1 ) == 1 ){
			this.right10();
		}

		// Even shift.
		// A number below 0.1 has a negative shift: it is moved to the left.
		squareShift >>= 1;
		// With the right10 for an odd count, the pair shifts divide by 10^lw overall and leave the
		// number between 0.1 and 1. The shift floors: lw = 3 gives right10 and one right100, a
		// division by 1000; lw = -3 gives right10 and two left100, a product by 1000.
		if( squareShift != 0 ){
			for( ; squareShift < 0; squareShift++ )
				this.left100();
			while( squareShift-- > 0 )
				this.right100();

		}

		int tempSign = this.sign;
		this.sign = 1; // Because this algorithm work only with positive numbers
		MathFP one = new MathFP();
		MathFP div = new MathFP();

		// The shifted number is the first approximation.
		System.arraycopy( digits, 0, div.digits, 0, precision );
		div.sign = 1;

		// Newton step y = 2y - x*y*y towards 1/x, run a fixed precision + 1 times with no
		// convergence test. Starting at y = x with x between 0.1 and 1 keeps x*y between 0 and 2,
		// where the step converges.
		int pos = precision;
		do{
			 System.arraycopy( div.digits, 0, one.digits, 0, precision );
			 one.mul_TWO();
			 div.mul( div );
			 div.mul( this );
			 div.sub( one );
			 div.sign *= -1;
		} while( pos-- != 0 );

		// Apply the same shift to the result.
		if( ( lw & 1 ) == 1 )
			 div.right10();

		// 1/x is ( 1/x' ) / 10^lw, so the result takes the same shifts: 5 becomes 0.5, the loop
		// gives 2, and right10 makes it 0.2.
		lw >>= 1;

		if( lw != 0 ){
			 for( ; lw < 0; lw++ )
				  div.left100();
			 while( lw-- > 0 )
				  div.right100();
		}
		
		this.digits = div.digits;
		this.sign = tempSign;
	}


	/**
	 * Returns a duplicate of this MathFP number.
	 **/
	public MathFP dup()
	{
		MathFP mathFP = new MathFP();
		mathFP.sign = sign;
		System.arraycopy( digits, 0, mathFP.digits, 0, precision );
		return mathFP;
	}


	/**
	 * Returns the count of decimal digits before the point up to the leading digit, zero or
	 * negative below one. With precision 12, 5 gives 1, 123 gives 3, 0.5 gives 0 and 0.05 gives
	 * -1. Each zero pair takes off two, the leading pair one, or two when it is below 10.
	 */
	private int leadingZeros(){
		      int i = 0;
		      int pos = precision+1;
		      int d = 0;
		      do {
			        --pos;
			        d = digits[ i++ ];
			        if( d < 10 )
				          --pos;
		      } while( d == 0 && i < precision );

		      return pos;
	}



	/**
	 * Calculates the fast power of two numbers of type long
	 */
	public static long pow( long x, long exp ){
		if( exp == 0 )
			return 1;
		// Overflow of long wraps without error.
		long z = ( exp & 1 ) == 0 ? 1 : x;
		while( ( exp >>= 1 ) != 0 ){
			x *= x;
			if( ( exp & 1 ) == 1 )
				z *= x;
		}
		return z;
	}


	public void pow( long exp ){
		long fastExp = Math.abs( exp );
		MathFP x = this.dup();
		if( fastExp == 0 ){
			System.arraycopy( ONE.digits, 0, digits, 0, precision );
			sign = 1;
		}
		else{
			// An odd exponent keeps the base as first factor, an even one starts from ONE. For
			// x^5, this is x; squaring gives x^2, then x^4, whose bit multiplies it in.
			if( ( fastExp & 1 ) == 0 ){
				System.arraycopy( ONE.digits, 0, digits, 0, precision );
				sign = 1;
			}
			while( ( fastExp >>= 1 ) != 0 ){
				x.mul( x );
				if( ( fastExp & 1 ) == 1 )
					this.mul( x );
			}
			if( exp < 0 )
				this.inv();
		}
	}
	
	public void pow( MathFP mathFP ) throws ArithmeticException
	{
		if( sign == -1 )
			throw new ArithmeticException("pow");
		else if( mathFP.fractionPart().equalZERO() ){
			pow( mathFP.integerPart() );
		}
		else{
			ln();
			this.mul( mathFP );
			exp();
		}
	}


	private long integerPart(){
		long x = 0;
		long factor = 1;
		// Pairs 00,00,00,00,12,34 give 1234; the sign is applied last.
		int pos = precision>>1;
		do{ 
			x += digits[ --pos ] * factor;
			factor *= 100;
		} while( pos != 0 );
		return ( x * sign );
	}


	private MathFP fractionPart(){

		MathFP mathFP = new MathFP();
		System.arraycopy( digits, precision>>1, mathFP.digits, precision>>1, precision>>1 );
		return mathFP;
	}


	public void exp() throws ArithmeticException{
		int tempSign = sign;
		// The series assumes that the number is positive
		sign = 1;
		if( absLess( ONE ) ){
			expSeries();
		}
		else{
			MathFP fraction = fractionPart();
			fraction.expSeries();
			MathFP e;

			e = E.dup();
			e.pow( integerPart() );
			fraction.mul( e );
			digits = fraction.digits;
			sign = fraction.sign;
		}

		// if tempSign is negative exp( -x ) = 1/exp( x )
		if( tempSign < 0 )
			inv();
	}

	/**
	 * Taylor series of exp( x ), which converges slowly.
	 * 
	 * This is an expensive operation. Use it with care!
	 */
	private void expSeries() throws ArithmeticException{

		if( equalZERO() ){
			System.arraycopy( ONE.digits, 0, digits, 0, precision );
			sign = 1;
			return;
		}

		// Called only with a positive value below one. numerator holds x^n and shift_factorial n!,
		// both advanced after each term.
		MathFP sum = ONE.dup();
		sum.add( this );
		MathFP shift_factorial = TWO.dup();
		MathFP expr = new MathFP();
		MathFP index = TWO.dup();
		MathFP numerator = this.dup();

		do {
			numerator.mul( this );
			System.arraycopy( numerator.digits, 0, expr.digits, 0, precision );
			expr.div( shift_factorial );
			if( expr.fractEqualZERO() )
				break;
			sum.add( expr );
			index.inc();
			shift_factorial.mul( index );
		} while( bRUNNING );


		bRUNNING = true;
		this.digits = sum.digits;
	}



	/** 
	 * Natural logarithm by Newton iteration on exp, which is
	 * expensive. Numbers greater than one are inverted first,
	 * since ln( 1/x ) = -ln( x ).
	 */
	public void ln() throws ArithmeticException
	{

		if( sign == -1 )
			throw new ArithmeticException("ln");
		boolean neg = false;
		if( absGreat( ONE ) ){
			inv();
			neg = true;
		}
		MathFP initial_x = this.dup();
		MathFP u = new MathFP();

		// Newton step y = y - 1 + x * e^(-y), starting at y = x; it ends when x * e^(-y) is one,
		// the step then adding nothing.
		do {
			System.arraycopy( initial_x.digits, 0, u.digits, 0, precision );
			u.sign = -initial_x.sign;
			u.exp();
			u.mul( this );
			initial_x.sub( ONE );
			initial_x.add( u );
		} while( !u.isOne() && bRUNNING );

		bRUNNING = true;
		digits = initial_x.digits;
		if( neg )
			sign = -initial_x.sign;
		else
			sign = initial_x.sign;


	}


	/**
	 *	Raphson loop towards 1/sqrt( x ), then multiplied by x.
	 *
	 */
	public void sqrt() throws ArithmeticException{
		if( sign == -1 )
			throw new ArithmeticException("sqrt");
		else if( equalZERO() )
			return;

		MathFP three = new MathFP();
		MathFP five_abases = new MathFP();
		three.digits [ ( precision>>1 ) - 1 ] = 3;
		five_abases.digits [ ( precision>>1 ) ] = 50;

		// The loop converges while x * inv * inv < 3, which 1/x keeps only between 1/3 and 3:
		// it starts at 1 on a number taken below one by pairs of digits, each a digit of the root.
		int shift = 0;
		// 400 shifts twice to 0.04, whose root 0.2 takes two left10 to become 20.
		while( !absLess( ONE ) ){
			right100();
			shift++;
		}
		MathFP inv = ONE.dup();
		MathFP z = new MathFP();
		MathFP one = new MathFP();
		// Newton step for 1/sqrt( x ): inv = inv * ( 3 - x*inv*inv ) / 2, stopping once x*inv*inv
		// rounds to one; multiplying by x then gives the root.
		do{
			System.arraycopy( inv.digits, 0, z.digits, 0, precision );
			z.mul( z );
			z.mul( this );
			System.arraycopy( z.digits, 0, one.digits, 0, precision );
			one.roundLastDigit();
			if( one.isOne() )
				break;
			z.sub( three );
			z.sign *= -1;
			inv.mul( z );
			inv.mul( five_abases );
		} while( bRUNNING );

		bRUNNING = true;
		inv.mul( this );
		this.digits = inv.digits;
		while( shift-- > 0 )
			left10();
	}


	private boolean equalsDigits( int[] test ){
		int pos = precision;
		do{
			if( digits[ --pos ] != test[ pos ] )
				return false;
		} while( pos != 0 );
		return true;
	}


	public void cos(){
		MathFP cos = ONE.dup();

		// den stays 2: x_n gains x*x / ( (2k-1) * 2k ) each step, so x_n / 2 is x^(2k) / (2k)!, as
		// x^4 / ( 2*3*4 ).
		MathFP den = TWO.dup();
		MathFP fact = TWO.dup();

		MathFP x = this.dup();
		x.mul( this );

		MathFP x_n = x.dup();
		boolean alternate = true;
		do{
			MathFP expr = x_n.dup();
			expr.div( den );
			if( expr.equalZERO() )
				break;

			if( alternate ){
				cos.sub( expr );
				alternate = false;
			}
			else{
				cos.add( expr );
				alternate = true;
			}
			// the factorial would outgrow the integer part: x_n takes its factors instead
			x_n.mul( x );
			fact.inc();
			x_n.div( fact );
			fact.inc();
			x_n.div( fact );
		} while( bRUNNING );
		bRUNNING = true;
		digits = cos.digits;
		sign = cos.sign;
	}



	public void sin(){
		// sin( -x ) = -sin( x ): the series stops on a zero term, and only a positive one is zero
		int tempSign = sign;
		sign = 1;
		MathFP sin = this.dup();
		MathFP den = new MathFP();
		// den stays 6 the same way: x^3 / 6, then x^5 / ( 6*4*5 ).
		den.set( 6 );
		MathFP fact = new MathFP();
		fact.set( 3 );

		MathFP x = this.dup();
		x.mul( this );
		MathFP x_n = x.dup();
		x_n.mul( this );
		
		boolean alternate = true;
		do{
			MathFP expr = x_n.dup();
			expr.div( den );
			if( expr.equalZERO() )
				break;

			if( alternate ){
				sin.sub( expr );
				alternate = false;
			}
			else{
				sin.add( expr );
				alternate = true;
			}
			// the factorial would outgrow the integer part: x_n takes its factors instead
			x_n.mul( x );
			fact.inc();
			x_n.div( fact );
			fact.inc();
			x_n.div( fact );
		} while( bRUNNING );
		bRUNNING = true;
		digits = sin.digits;
		sign = sin.sign * tempSign;
	}


	public void tan(){
		// cos runs on a copy first, since sin overwrites this number.
		MathFP cos = this.dup();
		cos.cos();
		sin();
		div( cos );
	}


	/**
	 *	Taylor series of atan( x ), on |x| <= 1 only: for |x| > 1
	 *	atan( x ) = PI/2 - atan( 1/x ), and near 1 the series is kept
	 *	fast by atan( x ) = 2 atan( x / ( 1 + sqrt( 1 + x*x ) ) ).
	 */
	public void atan(){
		int tempSign = sign;
		sign = 1;
		// absGreat is false for exactly one, so 1 is not inverted.
		boolean inverted = absGreat( ONE );
		if( inverted )
			inv();

		// 1 becomes about 0.4142, whose series gives PI/8, doubled to PI/4.
		MathFP root = this.dup();
		root.mul( this );
		root.add( ONE );
		root.sqrt();
		root.add( ONE );
		div( root );

		MathFP atan = this.dup();
		MathFP x = this.dup();
		x.mul( this );
		MathFP x_n = this.dup();
		MathFP den = ONE.dup();
		boolean alternate = true;
		do{
			x_n.mul( x );
			den.qadd( 2 );
			MathFP expr = x_n.dup();
			expr.div( den );
			// the guard digits count too: the sum is doubled afterwards
			if( expr.equalsDigits( new MathFP().digits ) )
				break;

			if( alternate ){
				atan.sub( expr );
				alternate = false;
			}
			else{
				atan.add( expr );
				alternate = true;
			}
		} while( bRUNNING );
		bRUNNING = true;
		atan.mul_TWO();

		if( inverted ){
			MathFP complement = PI_2.dup();
			complement.sub( atan );
			atan = complement;
		}
		digits = atan.digits;
		sign = tempSign;
	}


	/**
	 *	This number becomes the angle of the point ( this, y ),
	 *	from -PI to PI, as atan2( y, x ) with x being this number.
	 */
	public void atan2( MathFP y ){
		if( equalZERO() ){
			set( y.equalZERO() ? new MathFP() : PI_2 );
			sign = y.sign;
			return;
		}
		int xSign = sign;
		MathFP angle = y.dup();
		angle.div( this );
		angle.atan();
		// For negative x the angle moves by PI toward the sign of y: x = -1, y = 1 gives -PI/4 +
		// PI = 3PI/4.
		if( xSign < 0 ){
			if( y.sign < 0 )
				angle.sub( PI );
			else
				angle.add( PI );
		}
		set( angle );
	}


	// Cleared by stopCompute to end the running series loops.
	private volatile boolean bRUNNING = true;


	/**
	 * Only loops of this instance stop; series run on internal copies, such as u.exp() in ln, read
	 * their own flags. Each loop sets the flag back to true when it ends.
	 */
	public void stopCompute(){
		bRUNNING = false;
	}


	/**
	 * A very detrimental method change the precision of all variable of 
	 * the MathFP class all this variable must be registered
	 **/
	public static void setPrecision( int newPrecison )
		throws ArithmeticException
	{

		// Only the public constructors count, so numbers from dup and the private constructor need
		// no registration.
		if( createdCount != registeredCount )
			throw new ArithmeticException( "all number are not register to preform the new precision" );

		// A non-positive or odd value is ignored without error; precision stays even, so each half
		// holds whole pairs.
		if( newPrecison <= 0 || ( newPrecison & 1 ) != 0 ){
		}
		else{
			precision = newPrecison + 2; // Two extra guard digits for the calculations.

			PI.set( PI_STRING );
			PI_2.set( PI_2_STRING );
			PI2.set( PI2_STRING );
			E.set( E_STRING );
			ONE.set( 1 );
			TWO.set( 2 );

			if (registry != null){
				Enumeration enumeration = registry.elements();
				while( enumeration.hasMoreElements() ){
					adjustTo( (MathFP) enumeration.nextElement() );
				}
			}
		}
	}

	public static int getPrecision(){
		return precision - 2;
	}


	private static void adjustTo( MathFP mathFP ){
		int[] newDigits = new int[ precision ];

		int oldlength = mathFP.digits.length;

		// Precisions are even, so the offset is whole pairs and the point stays in the middle.
		// Growing 12 to 16 moves pairs to indices 2-13.
		if( oldlength < precision ){
			System.arraycopy( mathFP.digits, 0, newDigits, ( precision - oldlength )>>1, oldlength );

			mathFP.digits = newDigits;
		}
		else if( oldlength > precision ){
			// Shrinking keeps the middle pairs, dropping top integer and lowest fraction pairs,
			// with rounding before and after the cut.
			mathFP.roundLastDigit();
			System.arraycopy( mathFP.digits, ( oldlength - precision )>>1, newDigits, 0, precision );

			mathFP.digits = newDigits;
			mathFP.roundLastDigit();
		}
	}


	public static void setDot( char dot ){
		dotChar = dot;
	}


	/**
	 * This method just truncate the last digits
	 * when the numbers are rendered as strings.
	 **/
	public static void setDefaultRenderPrecision( int renderPrecision ){
		// Zero or below keeps the current setting; above precision it turns truncation off.
		if( renderPrecision > 0 ){
			if( renderPrecision > precision )
				renderPrecision = 0;
			MathFP.renderPrecision = renderPrecision;
		}
	}


	/**
	 * Registers this number so that setPrecision can adjust it.
	 **/
	public void register(){

		if( registry == null )
			registry = new Hashtable();

		// registeredCount is static; each call takes a new id, and unregister leaves the count
		// unchanged.
		this.registeredCount++;

		this.registryId = this.registeredCount;
		registry.put( new Integer( registryId ), this );

	}


	public void unregister(){
		if( registry != null )
			registry.remove( new Integer( registryId ) );
	}


}
