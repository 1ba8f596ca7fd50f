package com.raltavan.aboali2;

// MainActivity keeps a field of this type and calls nothing on it.
public class KunmiViewFade_Animator
{
}
