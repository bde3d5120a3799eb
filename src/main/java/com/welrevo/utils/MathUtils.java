package com.welrevo.utils;

import org.apache.commons.math3.fraction.Fraction;

/**
 * Utilitarios matematicos 
 *
 */
public abstract class MathUtils {

	protected MathUtils(){}
	
	protected static final String tag = "MathUtils";
	
	
	/**
	 * Calcula uma fracao.
	 * 
	 * @param number Numero decimal.
	 * @return Fração.
	 */
	public static Fraction calculateFraction(double number){
		  // Uses the commons-math default tolerance and iteration limit; example: 0.5 gives 1/2.
		  return new Fraction(number);
	}
	
	
	/**
	 * Calcula o Maior Divisor Comum(MDC).
	 * 
	 * @param num1 Numero 1.
	 * @param num2 Numero 2.
	 * @return O Maior divisor comum
	 */
	public static int greatestCommondDivisor(int num1, int num2){
		// Euclid's algorithm; example: (48, 18) → (18, 12) → (12, 6) → (6, 0) gives 6. With
		// negative input the sign of the result can be negative.
		return (num2 != 0) ? greatestCommondDivisor(num2, num1 % num2) : num1;
	}
}
