/*
 * Keeps MathFP values in a growable array, where count says how many slots from the bottom are in
 * use and the top sits at count - 1. A push doubles the array when it is full, and a removal
 * shifts the later elements down and clears the freed slot. The arithmetic methods work like a
 * postfix calculator. One-operand methods change the top element in place. Two-operand methods pop
 * the top and apply it to the element beneath, which then holds the result. Every public method
 * locks the instance, and the nested calls re-enter that same lock.
 */
package org.prilalix.jmfp.math;

/**
   A stack of MathFP numbers.
*/
public class Stack { 
    /**
     * Slots 0 to count - 1 hold the values, and the slots from count upward are left null.
     */
    MathFP[] elements;
    int count = 0;
    
    static final int DEFAULT_CAPACITY = 8;
    /**
     * Current length of elements; it starts at 8 and doubles on each growth, giving 8, 16, 32 and
     * so on.
     */
    int capacity = DEFAULT_CAPACITY;
    
    public Stack() {
        elements = new MathFP[capacity];
    }
    
    public final synchronized void removeAllElements() {
        int i = count;
        
        while (--i >= 0) {
            elements[i] = null;
        }
        // After clearing, the array shrinks back to eight slots, so a stack that grew large gives
        // up its storage.
        elements = new MathFP[DEFAULT_CAPACITY];
        count = 0;
        capacity = DEFAULT_CAPACITY;
        System.gc();
    }
    
    public final synchronized void addElement(MathFP o) {
        if (count == capacity) {
            // Growth happens only when every slot is full: a ninth push at capacity 8 makes a
            // 16-slot array, copies the 8 values and stores the new value at index 8.
            MathFP oldElements[] = new MathFP[capacity << 1];
            System.arraycopy(elements, 0, oldElements, 0, capacity);
            capacity = capacity << 1;
            elements = oldElements;
            oldElements = null;
            System.gc();
        }
        
        elements[count ++] = o;
    }
    
    public final synchronized void removeElementAt(int index) {
        // j counts the elements above index: removing index 2 of 5 gives j = 2, so elements 3 and
        // 4 slide down to 2 and 3, and slot 4 is cleared.
        int j = count - index - 1;
        
        if (j > 0) {
            System.arraycopy(elements, index + 1, elements, index, j);
        }
        
        elements[--count] = null;
    }
    
    public final synchronized MathFP elementAt(int index) {
        return elements[index];
    }
    
    public final synchronized int size() {
        return count;
    }
    public final synchronized boolean isEmpty() {
        return (count == 0);
    }
    
    public final synchronized void removeLastElement() {
        removeElementAt(count - 1);
    }
    
    public final synchronized MathFP pop() {
        // On an empty stack count - 1 is -1, so this throws ArrayIndexOutOfBoundsException.
        MathFP retval = elements[count - 1];
        removeElementAt(count - 1);
        return retval;
    }
    
    public final synchronized void push(MathFP p) {
        addElement(p);
    }
    
    public final synchronized void dup() {
        if (count > 0) {
            // Pushes a new MathFP built from the top rather than the same reference, so later
            // in-place operations on the top act on a distinct object.
            addElement(new MathFP(elements[count - 1]));
        }
    }
    
    public final synchronized void neg() {
        if (count > 0) {
            elements[count - 1].neg();
        }
    }
    
    /**
     * Only add throws when fewer than two values are present; sub, mul, div, atan2 and pow
     * silently do nothing in that case.
     */
    public final synchronized void add() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            // With a pushed before b, this calls a.add(b), so a stays on the stack as the result
            // and b is dropped.
            elements[count - 1].add(p);
        } else {
            throw new ArithmeticException("add need two arguments");
        }
    }
    
    public final synchronized void sub() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            // Operand order matters here: with a pushed before b, the call is a.sub(b) on a.
            elements[count - 1].sub(p);
        }
    }
    
    public final synchronized void mul() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            elements[count - 1].mul(p);
        }
    }
    
    public final synchronized void div() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            elements[count - 1].div(p);
        }
    }
    
    public final synchronized void sqrt() {
        if (count > 0) {
            elements[count - 1].sqrt();
        }
    }
    
    public final synchronized void cos() {
        if (count > 0) {
            elements[count - 1].cos();
        }
    }
    
    public final synchronized void sin() {
        if (count > 0) {
            elements[count - 1].sin();
        }
    }
    
    public final synchronized void tan() {
        if (count > 0) {
            elements[count - 1].tan();
        }
    }
    
    public final synchronized void atan() {
        if (count > 0) {
            elements[count - 1].atan();
        }
    }
    
    public final synchronized void atan2() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            elements[count - 1].atan2(p);
        }
    }
    
    public final synchronized void exp() {
        if (count > 0) {
            elements[count - 1].exp();
        }
    }
    
    public final synchronized void ln() {
        if (count > 0) {
            elements[count - 1].ln();
        }
    }
    
    public final synchronized void pow() {
        if (count > 1) {
            MathFP p = elements[count - 1];
            removeElementAt(count - 1);
            elements[count - 1].pow(p);
        }
    }
}
