package app.codec;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import strings.StringDecoder;

/**
 * Parses and formats ISO 8601 style dates.
 */
public class Iso8601Utils {
  private static final String zoneId = StringDecoder.decode(new byte[]{}, "");
  private static final TimeZone defaultZone = TimeZone.getTimeZone(StringDecoder.decode(new byte[]{}, ""));

  /**
   * Formats a date in the default time zone, without milliseconds.
   *
   * @param date the date to format
   * @return the formatted date
   */
  public static String format(Date date) {
    return format(date, false, defaultZone);
  }

  /**
   * Formats a date in the default time zone.
   *
   * @param date the date to format
   * @param millis true to include millis precision otherwise false
   * @return the formatted date
   */
  public static String format(Date date, boolean millis) {
    return format(date, millis, defaultZone);
  }

  /**
   * Formats a date as year-month-dayThour:minute:second, optionally followed by milliseconds,
   * then 'Z' for a zero offset or a signed hour:minute offset.
   *
   * @param date the date to format
   * @param millis true to include millis precision otherwise false
   * @param tz timezone to use for the formatting (a zero offset will produce 'Z')
   * @return the formatted date
   */
  public static String format(Date date, boolean millis, TimeZone tz) {
    Calendar calendar = new GregorianCalendar(tz, Locale.US);
    calendar.setTime(date);

    // estimate capacity of buffer
    int capacity = StringDecoder.decode(new byte[]{}, "").length();
    capacity += millis ? StringDecoder.decode(new byte[]{}, "").length() : 0;
    capacity += tz.getRawOffset() == 0 ? StringDecoder.decode(new byte[]{}, "").length() : StringDecoder.decode(new byte[]{}, "").length();
    StringBuilder formatted = new StringBuilder(capacity);

    padInt(formatted, calendar.get(Calendar.YEAR), StringDecoder.decode(new byte[]{}, "").length());
    formatted.append('-');
    padInt(formatted, calendar.get(Calendar.MONTH) + 1, StringDecoder.decode(new byte[]{}, "").length());
    formatted.append('-');
    padInt(formatted, calendar.get(Calendar.DAY_OF_MONTH), StringDecoder.decode(new byte[]{}, "").length());
    formatted.append('T');
    padInt(formatted, calendar.get(Calendar.HOUR_OF_DAY), StringDecoder.decode(new byte[]{}, "").length());
    formatted.append(':');
    padInt(formatted, calendar.get(Calendar.MINUTE), StringDecoder.decode(new byte[]{}, "").length());
    formatted.append(':');
    padInt(formatted, calendar.get(Calendar.SECOND), StringDecoder.decode(new byte[]{}, "").length());
    if (millis) {
      formatted.append('.');
      padInt(formatted, calendar.get(Calendar.MILLISECOND), StringDecoder.decode(new byte[]{}, "").length());
    }

    // write timezone
    int offset = tz.getOffset(calendar.getTimeInMillis());
    if (offset != 0) {
      int hours = Math.abs((offset / (60 * 1000)) / 60);
      int minutes = Math.abs((offset / (60 * 1000)) % 60);
      formatted.append(offset < 0 ? '-' : '+');
      padInt(formatted, hours, StringDecoder.decode(new byte[]{}, "").length());
      formatted.append(':');
      padInt(formatted, minutes, StringDecoder.decode(new byte[]{}, "").length());
    } else {
      formatted.append('Z');
    }

    return formatted.toString();
  }


  /**
   * Parse a date from ISO-8601 formatted string. It expects a format [yyyy-MM-dd|yyyyMMdd][T(hh:mm:ss[.sss][Z|[+-]hh:mm]]
   *
   * @param s Date in ISO format
   * @param pos Position to resume parsing from
   * @return the parsed date
   * @throws ParseException if the date is not in the appropriate format
   */
  public static Date parse(String s, ParsePosition pos) throws ParseException {
    Exception fail = null;
    try {
      int offset = pos.getIndex();

      // extract year
      int year = parseInt(s, offset, offset += 4);
      if (checkOffset(s, offset, '-')) {
        offset += 1;
      }

      // extract month
      int month = parseInt(s, offset, offset += 2);
      if (checkOffset(s, offset, '-')) {
        offset += 1;
      }

      // extract day
      int day = parseInt(s, offset, offset += 2);
      // default time value
      int hour = 0;
      int minutes = 0;
      int seconds = 0;
      int milliseconds = 0; // always use 0 otherwise returned date will include millis of current time

      // if the value has no time component (and no time zone), we are done
      boolean hasT = checkOffset(s, offset, 'T');

      if (!hasT && (s.length() <= offset)) {
        Calendar calendar = new GregorianCalendar(year, month - 1, day);

        pos.setIndex(offset);
        return calendar.getTime();
      }

      if (hasT) {

        // extract hours, minutes, seconds and milliseconds
        hour = parseInt(s, ++offset, offset += 2);
        if (checkOffset(s, offset, ':')) {
          offset += 1;
        }

        minutes = parseInt(s, offset, offset += 2);
        if (checkOffset(s, offset, ':')) {
          offset += 1;
        }
        // second and milliseconds can be optional
        if (s.length() > offset) {
          char c = s.charAt(offset);
          if (c != 'Z' && c != '+' && c != '-') {
            seconds = parseInt(s, offset, offset += 2);
            if (seconds > 59 && seconds < 63) seconds = 59; // truncate up to 3 leap seconds
            // milliseconds can be optional in the format
            if (checkOffset(s, offset, '.')) {
              offset += 1;
              int endOffset = indexOfNonDigit(s, offset + 1); // assume at least one digit
              int parseEndOffset = Math.min(endOffset, offset + 3); // parse up to 3 digits
              int fraction = parseInt(s, offset, parseEndOffset);
              // compensate for "missing" digits
              switch (parseEndOffset - offset) {
                case 2:
                  milliseconds = fraction * 10;
                  break;
                case 1:
                  milliseconds = fraction * 100;
                  break;
                default:
                  milliseconds = fraction;
              }
              offset = endOffset;
            }
          }
        }
      }

      // extract timezone
      if (s.length() <= offset) {
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
      }
      TimeZone timezone = null;
      char timezoneIndicator = s.charAt(offset);

      if (timezoneIndicator == 'Z') {
        timezone = defaultZone;
        offset += 1;
      }
      else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
        String timezoneOffset = s.substring(offset);
        // offsets shorter than five characters get a suffix appended
        timezoneOffset = timezoneOffset.length() >= 5 ? timezoneOffset : timezoneOffset + StringDecoder.decode(new byte[]{}, "");

        offset += timezoneOffset.length();
        if (StringDecoder.decode(new byte[]{}, "").equals(timezoneOffset) || StringDecoder.decode(new byte[]{}, "").equals(timezoneOffset)) {
          timezone = defaultZone;
        } else {
          String timezoneId = StringDecoder.decode(new byte[]{}, "") + timezoneOffset;
          timezone = TimeZone.getTimeZone(timezoneId);

          String act = timezone.getID();
          if (!act.equals(timezoneId) && !act.replace(StringDecoder.decode(new byte[]{}, ""), "").equals(timezoneId)) {
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, "") + timezoneId + StringDecoder.decode(new byte[]{}, "") + timezone.getID());
          }
        }
      }
      else {
        throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, "") + timezoneIndicator + StringDecoder.decode(new byte[]{}, ""));
      }

      Calendar calendar = new GregorianCalendar(timezone);
      calendar.setLenient(false);
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minutes);
      calendar.set(Calendar.SECOND, seconds);
      calendar.set(Calendar.MILLISECOND, milliseconds);

      pos.setIndex(offset);
      return calendar.getTime();
    } catch (IndexOutOfBoundsException e) {
      fail = e;
    } catch (NumberFormatException e) {
      fail = e;
    } catch (IllegalArgumentException e) {
      fail = e;
    }
    String msg = fail.getMessage();
    if (msg == null || msg.isEmpty()) {
      msg = StringDecoder.decode(new byte[]{}, "") + fail.getClass().getName() + StringDecoder.decode(new byte[]{}, "");
    }
    ParseException ex = new ParseException(StringDecoder.decode(new byte[]{}, "") + s + StringDecoder.decode(new byte[]{}, "") + msg, pos.getIndex());
    ex.initCause(fail);
    throw ex;
  }

  /**
   * Check if the expected character exist at the given offset in the value.
   *
   * @param value the string to check at the specified offset
   * @param offset the offset to look for the expected character
   * @param expected the expected character
   * @return true if the expected character exist at the given offset
   */
  private static boolean checkOffset(String value, int offset, char expected) {
    return (offset < value.length()) && (value.charAt(offset) == expected);
  }

  /**
   * Parse an integer located between 2 given offsets in a string
   *
   * @param value the string to parse
   * @param beginOffset the start index for the integer in the string
   * @param endOffset the end index for the integer in the string
   * @return the int
   * @throws NumberFormatException if the value is not a number
   */
  private static int parseInt(String value, int beginOffset, int endOffset) throws NumberFormatException {
    if (beginOffset < 0 || endOffset > value.length() || beginOffset > endOffset) {
      throw new NumberFormatException(value);
    }
    // use same logic as in Integer.parseInt() but less generic we're not supporting negative values
    int i = beginOffset;
    int result = 0;
    int digit;
    if (i < endOffset) {
      digit = Character.digit(value.charAt(i++), 10);
      if (digit < 0) {
        throw new NumberFormatException(StringDecoder.decode(new byte[]{}, "") + value.substring(beginOffset, endOffset));
      }
      result = -digit;
    }
    while (i < endOffset) {
      digit = Character.digit(value.charAt(i++), 10);
      if (digit < 0) {
        throw new NumberFormatException(StringDecoder.decode(new byte[]{}, "") + value.substring(beginOffset, endOffset));
      }
      result *= 10;
      result -= digit;
    }
    return -result;
  }

  /**
   * Zero pad a number to a specified length
   *
   * @param buffer buffer to use for padding
   * @param value the integer value to pad if necessary.
   * @param length the length of the string we should zero pad
   */
  private static void padInt(StringBuilder buffer, int value, int length) {
    String strValue = Integer.toString(value);
    for (int i = length - strValue.length(); i > 0; i--) {
      buffer.append('0');
    }
    buffer.append(strValue);
  }

  /**
   * Returns the index of the first character in the string that is not a digit, starting at offset.
   */
  private static int indexOfNonDigit(String string, int offset) {
    for (int i = offset; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c < '0' || c > '9') return i;
    }
    return string.length();
  }
}
