/*
 * Maps an operator name string to its ComparisonOperator constant by exact, case-sensitive match.
 * Unrecognized names become UNKNOWN instead of failing, and null input returns null, so callers
 * can tell a missing operator from an unsupported one.
 */
package unnamed;

public final class OperatorParser {
    /**
     * Each case compares the whole string with String.equals, so "GT" or " gt" map to UNKNOWN. The
     * names cover string matching and its negations, numeric and semantic-version comparisons,
     * date order, set and unset checks, regex and flag evaluation.
     */
    public static ComparisonOperator parseOperator(String value) {
        if (value != null) {
            switch (value) {
                case "not_ends_with":
                    return ComparisonOperator.NOT_ENDS_WITH;
                case "semver_gte":
                    return ComparisonOperator.SEMVER_GTE;
                case "semver_lte":
                    return ComparisonOperator.SEMVER_LTE;
                case "semver_neq":
                    return ComparisonOperator.SEMVER_NEQ;
                case "ends_with":
                    return ComparisonOperator.ENDS_WITH;
                case "not_icontains":
                    return ComparisonOperator.NOT_ICONTAINS;
                case "icontains":
                    return ComparisonOperator.ICONTAINS;
                case "is_not":
                    return ComparisonOperator.IS_NOT;
                case "is_set":
                    return ComparisonOperator.IS_SET;
                case "is_date_after":
                    return ComparisonOperator.IS_DATE_AFTER;
                case "semver_caret":
                    return ComparisonOperator.SEMVER_CARET;
                case "semver_tilde":
                    return ComparisonOperator.SEMVER_TILDE;
                case "starts_with":
                    return ComparisonOperator.STARTS_WITH;
                case "flag_evaluates_to":
                    return ComparisonOperator.FLAG_EVALUATES_TO;
                case "is_date_before":
                    return ComparisonOperator.IS_DATE_BEFORE;
                case "is_not_set":
                    return ComparisonOperator.IS_NOT_SET;
                case "semver_wildcard":
                    return ComparisonOperator.SEMVER_WILDCARD;
                case "semver_eq":
                    return ComparisonOperator.SEMVER_EQ;
                case "semver_gt":
                    return ComparisonOperator.SEMVER_GT;
                case "semver_lt":
                    return ComparisonOperator.SEMVER_LT;
                // The short numeric names such as gt and lte are separate cases from their semver_
                // forms, so "semver_gt" never resolves to GT.
                case "gt":
                    return ComparisonOperator.GT;
                case "in":
                    return ComparisonOperator.IN;
                case "lt":
                    return ComparisonOperator.LT;
                case "gte":
                    return ComparisonOperator.GTE;
                case "lte":
                    return ComparisonOperator.LTE;
                case "exact":
                    return ComparisonOperator.EXACT;
                case "regex":
                    return ComparisonOperator.REGEX;
                case "not_starts_with":
                    return ComparisonOperator.NOT_STARTS_WITH;
                case "not_regex":
                    return ComparisonOperator.NOT_REGEX;
                // Leaving the switch means the name is none of the listed ones.
                default:
                    break;
            }
            return ComparisonOperator.UNKNOWN;
        }
        // Reached only for null input.
        return null;
    }
}
