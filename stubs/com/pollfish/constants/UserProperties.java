/*
 * Stand-in for the survey panel SDK's UserProperties (served by no registry): the host's user
 * details, passed through only.
 */
package com.pollfish.constants;

public class UserProperties {
}
