package com.bralevex.calendardc.util;

public class HisDateEvent {
}
