/*
 * Public final class that declares no fields or methods.
 */
package com.brimenex.kafubao;

public final class Placeholder
{
}
