package com.sun.sentence.util;

public class SentenceUtils {
}
