package com.branoro.inject;

public class FragmentModule {
}
