// Stand-in for a stored process on the stored-process server: its input parameters and the
// routine that computes its named outputs from the input values are supplied by the code that
// registers it in the repository stand-in.
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.OutputParameterInterface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.values.PromptValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A stored process: input parameters and a routine from input values (by parameter name) to
 * output values (by output name).
 */
public class StoredProcess implements StoredProcessInterface
{
    private final PromptDefinitionInterface[] parameters;
    private final Function<Map<String, Object>, Map<String, String>> routine;

    public StoredProcess(PromptDefinitionInterface[] parameters,
            Function<Map<String, Object>, Map<String, String>> routine)
    {
        this.parameters = parameters;
        this.routine = routine;
    }

    public Object newServiceObject()
    {
        return newServiceObject(new StoredProcessOptions());
    }

    public Object newServiceObject(StoredProcessOptions options)
    {
        return new Service();
    }

    /**
     * The repository object stays available to later lookups.
     */
    public void destroy()
    {
    }

    /**
     * One executable instance with its own input values.
     */
    private final class Service implements StoredProcess2Interface
    {
        private final PromptValues values = new PromptValues(new PromptGroup(Arrays.asList(parameters)));
        private boolean destroyed;

        public PromptDefinitionInterface[] getParameters()
        {
            return parameters.clone();
        }

        public PromptValuesInterface getPromptValues()
        {
            return values;
        }

        public Execution2Interface execute(boolean synchronous, ResultContainer resultContainer, boolean createAlert,
                Object options) throws ExecutionException
        {
            if (destroyed)
            {
                throw new IllegalStateException("destroyed");
            }
            final List<OutputParameterInterface> outputs = new ArrayList<OutputParameterInterface>();
            try
            {
                Map<String, Object> inputs = new LinkedHashMap<String, Object>();
                for (PromptDefinitionInterface parameter : parameters)
                {
                    if (values.isPromptValueSet(parameter))
                    {
                        inputs.put(parameter.getPromptName(), values.getPromptValue(parameter));
                    }
                }
                for (final Map.Entry<String, String> output : routine.apply(inputs).entrySet())
                {
                    outputs.add(new OutputParameterInterface()
                    {
                        public String getName()
                        {
                            return output.getKey();
                        }

                        public String getStringValue()
                        {
                            return output.getValue();
                        }
                    });
                }
            }
            catch (PromptValueNotFoundException | RuntimeException e)
            {
                resultContainer.setException(e);
                resultContainer.setStatus(ResultContainer.STATUS_FAILURE);
                throw new ExecutionException(e);
            }
            resultContainer.setStatus(ResultContainer.STATUS_SUCCESS);
            return new Execution2Interface()
            {
                public List<OutputParameterInterface> getOutputParameters()
                {
                    return outputs;
                }

                public int getStatus()
                {
                    return ResultContainer.STATUS_SUCCESS;
                }
            };
        }

        public void destroy()
        {
            destroyed = true;
        }
    }
}
