/*
 * Records List<? extends Survey> as its superclass type argument, readable through reflection.
 */
package unnamed;

import com.posthog.surveys.Survey;

import java.util.List;

public final class SurveyListType extends TypeCapture<List<? extends Survey>> {
}
