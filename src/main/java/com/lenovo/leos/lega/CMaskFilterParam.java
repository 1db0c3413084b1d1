/*
 * Empty base type letting a filter hold either parameter class; readers downcast by filter tag.
 */
package com.lenovo.leos.lega;

public class CMaskFilterParam 
{
}
