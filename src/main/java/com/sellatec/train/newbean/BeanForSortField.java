/*
 * Serializable sort option pairing a display name with the field key to sort by.
 */
package com.sellatec.train.newbean;

import java.io.Serializable;

public class BeanForSortField implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    
    public String field;
    

    /**
     * 重写toString方法
     */
    public String toString()
    {    
        
        // Delegates to Object's toString, which gives the class name and hash code rather than
        // name or field.
        return super.toString();
    }

    
}
